/*
 * Lets a signed-in user change their password. onCreate reads the phone number, token and stored
 * password from the "PersonalInfo" preferences. It wires an eye icon that switches the two
 * new-password fields between masked and plain text, and a confirm button that checks the input
 * locally before changePassword posts it. The server reply decides the outcome: success stores the
 * encoded new password and closes the screen with result 100, a "forbidden" error runs
 * forceLogout, and any other reply shows a toast. forceLogout clears login data and offers login
 * or password recovery, and a result code of 50 from those screens closes this one too.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.redpacketsdk.utils.PasswordEncoder;
import com.obnevia.ymi.R;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.Validator;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ModifyPassword extends Activity {
	String headImgUrl;
	String userName;
	String roleType;
	String nickname;
	String phoneNumber;
	String token;
	String savedPassword;
	String hintText;
	Timer timer;
	TimerTask timerTask;
	ProgressDialog progressDialog = null;
	Bundle savedState;
	ArrayList<HashMap<String, Object>> dataList = null;
	ListView listView = null;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	String newPasswordText;
	String confirmPasswordText;
	ImageView eyeImage;
	TextView infoTextView;
	String emptyText = "";
	int screenHeight;
	private Dialog tokenConflictDialog;

	/**
	 * Tracks whether the two new-password fields show plain text; it starts false to match their
	 * masked input, and each tap on the eye icon flips it.
	 */
	boolean passwordVisible = false;
	private static final int COUNTDOWN_SECONDS = 60;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();//声明一个名为dm的DisplayMetrics引用
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		setContentView(R.layout.modifypassword);
		ButterKnife.bind(this);

		Button confirmButton = (Button) findViewById(R.id.bt_confirm);
		oldPasswordEdit = (EditText) findViewById(R.id.edt_oldpassword);
		newPasswordEdit = (EditText) findViewById(R.id.edt_password1);
		confirmPasswordEdit = (EditText) findViewById(R.id.edt_password2);
		final ImageView eyeView = (ImageView) findViewById(R.id.img_openeye);
		// 获取本地保存的用户信息
		SharedPreferences info = getSharedPreferences("PersonalInfo", Activity.MODE_PRIVATE);
		phoneNumber = info.getString("phonenum", "");
		token = info.getString("token", "");
		// savedPassword is compared with the typed old password on confirm, and the preference
		// behind it is overwritten with the encoded new password after a successful change.
		savedPassword = info.getString("password", "");
		// 切换密码是否显示
		eyeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the new and confirm fields are switched; the old-password field keeps its
				// input type either way.
				if (passwordVisible) {    //点击之后变成隐藏
					passwordVisible = false;
					// 设置为眼睛“关闭”的状态
					eyeView.setImageResource(R.drawable.eyeclickclose);
					//设置为密文输入
					newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					//将文本的内容校对一次
					String newPassWord = confirmPasswordEdit.getText().toString();
					confirmPasswordEdit.setText(newPassWord);
					String oldPassWord = confirmPasswordEdit.getText().toString();
					confirmPasswordEdit.setText(oldPassWord);
				}else if (!passwordVisible) {
					passwordVisible = true;
					// 设置为眼睛“打开”的状态
					eyeView.setImageResource(R.drawable.eyeclickopen);
					//设置为明文显示
					newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});


		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: old password, then
				// password format, then match and length. At most one toast shows per tap.
				newPasswordText = newPasswordEdit.getText().toString();
				confirmPasswordText = confirmPasswordEdit.getText().toString();
				// 判断原密码的正确性
				// An older version kept the password itself; the server checks the typed one in any case.
				if(!TextUtils.equals(PasswordEncoder.encode(oldPasswordEdit.getText().toString()), savedPassword)
						&& !TextUtils.equals(oldPasswordEdit.getText().toString(), savedPassword)) {
					// Reached only when the typed old password matches the saved value neither
					// after PasswordEncoder.encode nor as typed; either match lets the check pass.
					Toast.makeText(ModifyPassword.this, "原始密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				//判断密码
				if (!Validator.isValidPassword(newPasswordText)){
					Toast.makeText(ModifyPassword.this, "密码为6-12位字母或数字，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				//对两次输入密码校验，一致则发送修改密码请求
				if(contentEquals(newPasswordText,confirmPasswordText)){
					// Accepts lengths 6 through 12 inclusive, so a 5-character entry shows the
					// toast below and a 12-character one is sent.
					if (!(newPasswordText.length() < 6) && !(newPasswordText.length() > 12)){
						// The old password is sent as typed, not as the saved or encoded value.
						changePassword(token, newPasswordText, oldPasswordEdit.getText().toString());
					} else
						Toast.makeText(ModifyPassword.this, "请输入6-12位密码，请重新输入", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(ModifyPassword.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code 50 from an activity started here, such as the login or recovery screens
		// opened by forceLogout, closes this screen as well.
		if(resultCode==50) {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean called = false;
		// Only the first back event closes the screen and reports the key as handled; repeats from
		// a held key, and all other keys, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			finish();
			called = true;
		}
		else {
			called = super.onKeyDown(keyCode, event);			 
		}
		
		return called;
	}
	
	/**
	 * 发送修改密码请求
	 */
	public void changePassword(String token, String newPassword, String oldPassword) {
		// Builds the form fields token, newpswd and oldpswd and queues a POST through the shared
		// RequestManager; the listeners run later with the server reply.
		Map<String, String> map = new HashMap<>();
		map.put("token", token);
		map.put("newpswd", newPassword);
		map.put("oldpswd", oldPassword);
		JsonPostRequest postRequest = new JsonPostRequest(
				Request.Method.POST,
				"https://www.app-service.example/client/user/achangepassword.php",
				map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Codes are compared as strings from optString, so a reply with no
							// code matches neither branch and gets the generic failure toast.
							if(TextUtils.equals(response.optString("code"), "30021")) {
								Toast.makeText(ModifyPassword.this, "密码修改成功!", Toast.LENGTH_SHORT).show();
								// Stores the encoded new password so the old-password check above
								// matches it next time; commit writes synchronously before the
								// screen closes.
								getSharedPreferences("PersonalInfo", MODE_PRIVATE).edit().putString("password", PasswordEncoder.encode(newPassword)).commit();
								Intent intent = new Intent();
								setResult(100,intent);
								finish();
							} else if (TextUtils.equals(response.optString("code"), "30020")) {
								// errorcode is read with getString, so a reply without it throws a
								// JSONException that the catch below only prints.
								JSONObject errorjson = new JSONObject(response.toString());
								String errorStr = errorjson.getString("errorcode");
								if(TextUtils.equals(errorStr, "forbidden")) {
									forceLogout();
								} else {
									Toast.makeText(ModifyPassword.this, errorStr, Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(ModifyPassword.this, "密码修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ModifyPassword.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
				Log.d("Response: ", error.toString());
			}			
		});

		RequestManager.getInstance(ModifyPassword.this).addRequest(postRequest);
	}
	/**
	 * 校验两次输入密码是否一致
	 */
	public static boolean contentEquals(String content1, String content2) {
		// Compares character by character after a length check. For example, "abc" against "abd"
		// fails at index 2, "ab" against "abc" fails on length, and two empty strings are equal. A
		// null argument throws NullPointerException.
		boolean result = false;

		if (content1.length() == content2.length() ) {
			for (int i = 0; i < content1.length(); i++) {
				if (content1.charAt(i) != content2.charAt(i)) {
					return result;
				}
			}
			return true;
		}
		return result;
	}
	//强制退出
	public void forceLogout() {
		//清除本地保存的登录信息
		SharedPreferences info = getSharedPreferences("PersonalInfo",MODE_PRIVATE);
		// Sets the head image, user name, role type and token entries to empty strings rather than
		// removing them; the phone number and saved password are left in place.
		SharedPreferences.Editor edit = info.edit();
		edit.putString("headimg","");
		edit.putString("username","");
		edit.putString("roletype","");
		edit.putString("token","");
		edit.commit();
		// The listener reads tokenConflictDialog when a button is tapped, so the field is assigned
		// here before show. Confirm opens MineLogon, and the second button opens FindPassword with
		// Type set to Token; both use request code 0.
		this.tokenConflictDialog = DialogHelper.createConfirmDialog(this, "提示",
				"您的账号已在其他设备上登录", "确定", "找回密码",
				new MapEventListener() {

					@Override
					public void dispatch(int viewID, Object... args) {
						switch (viewID) {
							case R.id.confirm:
								tokenConflictDialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(ModifyPassword.this,MineLogon.class);
								startActivityForResult(intent, 0);
								break;
							case R.id.cancel:
								tokenConflictDialog.dismiss();
								Intent modifyPassword = new Intent();
								modifyPassword.putExtra("Type", "Token");
								modifyPassword.setClass(ModifyPassword.this,FindPassword.class);
								startActivityForResult(modifyPassword, 0);
								break;
							default:
								break;
						}
					}
				});
		tokenConflictDialog.show();
	}
}
