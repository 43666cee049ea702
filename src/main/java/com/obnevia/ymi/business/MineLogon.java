/*
 * Logs a user in by posting the phone number and password to a login endpoint, then signing into
 * the Hyphenate chat client with the chat credentials the server returns. The login button shows
 * the progress bar through the weak-referenced handler and starts LogonTask, whose background step
 * only queues a Volley request; the response and chat callbacks hide it again. Success writes the
 * profile to "PersonalInfo" preferences and finishes with a result code picked from the "Entrance"
 * extra. onActivityResult handles the register, no-trace and password screens.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.redpacketsdk.utils.PasswordEncoder;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineLogon extends Activity {

	ArrayList<HashMap<String, Object>> list = null;
	ListView listView = null;

	ProgressDialog progressDialog = null;

	EditText phoneEdit;
	EditText passwordEdit;

	TextView forgetText;
	TextView registerText;
	ViewGroup withoutContainer;
	
	ImageView withoutImage;

	/**
	 * Filled from the login response inside login2's listener and read again by the chat-login
	 * callback, which saves them; they hold nothing before a successful response.
	 */
	String phoneNum;
	String token;
	String easeId;
	String easePassword;
	String headImage;
	String nickname;
	String jpushId;
	String roleType;
	String serviceId;

	/**
	 * Taken from the "Entrance" extra and null without extras; it picks the result code, "Msg"
	 * giving 100, "Mine" 150 and "Token" 50, the last only after a login and not on the back key.
	 */
	String entrance;
	
	int screenHeight;

	/**
	 * Kept in a field so that the listener built together with the dialog can dismiss it.
	 */
	private Dialog dialog;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads up to the first three characters of the release string, so "4.4.2" becomes 4.4 and
		// "9" becomes 9.0; above 2.3 the thread policy logs disk and network use on this thread,
		// and the VM policy ends the process on a leaked SQLite object.
		String release = android.os.Build.VERSION.RELEASE;
		float sdkVersion = Float
				.valueOf(release.substring(0, Math.min(3, release.length()))
						.trim());
		if (sdkVersion > 2.3) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog()
					.penaltyDeath().build());
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics metrics1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		screenHeight = metrics1.heightPixels;

		setContentView(R.layout.logon);

		phoneEdit = (EditText) findViewById(R.id.edt_phonenum);
		passwordEdit = (EditText) findViewById(R.id.edt_pswd);

		forgetText = (TextView) findViewById(R.id.txt_forget);
		registerText = (TextView) findViewById(R.id.txt_register);
		withoutContainer = (ViewGroup)findViewById(R.id.item_without);
		
		Button log = (Button) findViewById(R.id.bt_confirm);
		withoutImage = (ImageView)findViewById(R.id.img_without);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		SharedPreferences mySharedPreferences = getSharedPreferences(
				"PersonalInfo", Activity.MODE_PRIVATE);

		// The phone field is prefilled with the number saved by the last successful login, and the
		// jpushId read here goes with every login request from this screen.
		String phonenum = mySharedPreferences.getString("phonenum", "");
		jpushId = mySharedPreferences.getString("jpushid", "");
		phoneEdit.setText(phonenum);

		Intent forwardIntent = getIntent();
		Bundle forwardBundle = forwardIntent.getExtras();

		if (forwardBundle != null) {
			entrance = forwardBundle.getString("Entrance");
		}

		// 0 hides the progress bar, 1 shows it
		handler.sendEmptyMessage(0);
		
		withoutContainer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// Confirming opens MineRegister in "Without" mode with request code 0; the account
				// it hands back is logged in by onActivityResult.
				dialog = DialogHelper.createConfirmDialog(MineLogon.this, "无痕提示", "无痕模式登录,浏览无痕,更加安全", "确定", "取消", new MapEventListener(){


					@Override
					public void dispatch(int eventId, Object... params) {
						
						switch(eventId){
							case R.id.confirm:
								dialog.dismiss();
								Intent intent = new Intent();
								intent.putExtra("Mode", "Without");
								intent.setClass(MineLogon.this, MineRegister.class);
								startActivityForResult(intent,0);
								break;
							case R.id.cancel:
								dialog.dismiss();
								break;
						}
						
					}
					
				});
				dialog.show();
			}
		});
		
		log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the active network is checked; when it is missing or unavailable a toast is
				// shown and nothing is sent, otherwise both fields are sent as typed.
				ConnectivityManager conNetManager = (ConnectivityManager) getSystemService(MineLogon.this.CONNECTIVITY_SERVICE); 
				NetworkInfo info = conNetManager.getActiveNetworkInfo(); 
				if (info == null || !info.isAvailable()) { 
					Toast.makeText(MineLogon.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				} else { 

					handler.sendEmptyMessage(1);
					new LogonTask().execute(phoneEdit.getText().toString(),
							passwordEdit.getText().toString(), jpushId);
				}
			}
		});

		registerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Register and password recovery also use request code 0, so onActivityResult
				// tells the cases apart only by the "Account" extra and the stored token.
				intent.putExtra("Mode", "Register");
				intent.setClass(MineLogon.this, MineRegister.class);
				startActivityForResult(intent,0);
			}
		});

		forgetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Type", "FindPSW");
				intent.setClass(MineLogon.this, FindPassword.class);
				startActivityForResult(intent,0);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// "Msg" returns 100 and "Mine" 150; any other entrance, "Token" included, finishes with no
		// result set, which the caller receives as RESULT_CANCELED.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (TextUtils.equals(entrance, "Msg")) {
				Intent intent = new Intent();
				MineLogon.this.setResult(100, intent);
			} else if (TextUtils.equals(entrance, "Mine")) {
				Intent mine = new Intent();
				MineLogon.this.setResult(150, mine);
			}
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// A no-trace registration hands back its account, which is logged in here.
		if (data != null && data.hasExtra("Account")) {
			// Runs the same path as the login button, with the account and "Password" extras taken
			// from the returned intent.
			handler.sendEmptyMessage(1);
			new LogonTask().execute(data.getStringExtra("Account"), data.getStringExtra("Password"), jpushId);
			return;
		}
		
		// A registration logs in; a reset or a return without one leaves the login to do here.
		if (resultCode == RESULT_CANCELED
				|| getSharedPreferences("PersonalInfo", Activity.MODE_PRIVATE).getString("token", "").length() <= 0) {
			return;
		}
		
		// Same entrance-to-code mapping as the chat-login success callback in login2.
		if (TextUtils.equals(entrance, "Msg")) {
			Intent intent = new Intent();
			MineLogon.this.setResult(100, intent);
		} else if (TextUtils.equals(entrance, "Mine")) {
			Intent mine = new Intent();
			MineLogon.this.setResult(150, mine);
		} else if (TextUtils.equals(entrance, "Token")) {
			Intent mine = new Intent();
			MineLogon.this.setResult(50, mine);
		}
		
		finish();
	}

	/**
	 * Being a static nested class it holds no hidden reference to the activity; messages are
	 * dropped once the activity is gone or finishing, what 1 shows the progress bar, 0 hides it,
	 * any other value does nothing.
	 */
	private static class LogonHandler extends Handler {

		// WeakRerefence to the Activity; will prevent leaks
		private final WeakReference<MineLogon> activityRef;

		public LogonHandler(MineLogon activity) {

			activityRef = new WeakReference<MineLogon>(activity);
		}

		@Override
		public void handleMessage(Message message) {

			if (activityRef.get() == null || activityRef.get().isFinishing()) {
				return;
			}

			switch (message.what) {

			case 1:

				if (activityRef.get().progressBar != null) {
					activityRef.get().progressBar.setVisibility(View.VISIBLE);
				}
				break;

			case 0:

				if (activityRef.get().progressBar != null) {
					activityRef.get().progressBar.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				// Do nothing;

			}

			super.handleMessage(message);
		}
	}

	/**
	 * Created during construction of the activity, on the main thread, so it runs on the main
	 * looper; sendEmptyMessage may be called from any thread, including the chat callbacks.
	 */
	private final LogonHandler handler = new LogonHandler(this);

	/**
	 * The background step returns "" right after queuing the request, and the post-execute and
	 * progress hooks are empty, so the end of the task says nothing about the login outcome.
	 */
	private class LogonTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			return loginInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {

			onLoginResult(result);
		}

		protected String loginInBackground(String... params) {

			// Parameters arrive in the order phone, password, push id, matching both execute
			// calls.
			login2(params[0], params[1], params[2]);

			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			reportProgress(progress);
		}

		@Override
		protected void onCancelled() {

		}

		protected void reportProgress(Integer... progress) {

		}

		protected void onLoginResult(String result) {

		}
	}

	public void login2(final String phone_num, final String password,
			String jpush_id) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenum", phone_num);
		params.put("pswd", password);
		params.put("jiguangid", jpush_id);

		// Posts the form fields phonenum, pswd and jiguangid through the shared RequestManager
		// queue; Volley delivers both listeners on the main thread, so they show toasts directly.
		JsonPostRequest jsObjRequest = new JsonPostRequest(
				Request.Method.POST, "https://login.example/client/user/alogin.php", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {

							// The outcome is found by searching the whole response text, "70011"
							// meaning success and "70010" a wrong account or password; a response
							// with neither code changes nothing on screen.
							if (response.toString().contains("70011")) {

								// "data" holds a JSON string whose accidArr and perArr values are
								// themselves JSON array strings, each parsed again, and only the
								// first element of each is used; a missing key or empty array
								// throws and lands in the catch below.
								JSONObject jsonObject = new JSONObject(response
										.toString());
								String dataObject = jsonObject
										.getString("data");
								JSONObject data = new JSONObject(dataObject);
								String accidArr = data.getString("accidArr");
								String perArr = data.getString("perArr");

								JSONArray accid = new JSONArray(accidArr);
								JSONArray per = new JSONArray(perArr);

								JSONObject acc_jsonObj = accid
										.getJSONObject(0);
								JSONObject per_jsonObj = per
										.getJSONObject(0);

								phoneNum = acc_jsonObj
										.getString("phonenum");
								token = acc_jsonObj
										.getString("token");
								easeId = acc_jsonObj
										.getString("easeid");
								easePassword = acc_jsonObj
										.getString("easepswd");

								headImage = per_jsonObj
										.getString("headimg");
								nickname = per_jsonObj
										.getString("nickname");
								roleType = per_jsonObj
										.getString("roletype");
								// seaseid is read from the data object itself, not from either
								// array element.
								serviceId = data
										.getString("seaseid");

								// The fields are assigned before the chat login so that its
								// callback can read and save them.
								EMClient.getInstance().login(easeId,
										easePassword, new EMCallBack() {
											@Override
											public void onSuccess() {

												SharedPreferences mySharedPreferences = MineLogon.this
														.getSharedPreferences(
																"PersonalInfo",
																Activity.MODE_PRIVATE);
												String sId = mySharedPreferences
														.getString("serviceid",
																"");

												// When the saved service id differs from the new
												// one, the conversation with the old id is deleted
												// together with its messages (the true flag).
												if (!TextUtils.equals(sId,
														serviceId)) {
													EMClient.getInstance()
															.chatManager()
															.deleteConversation(
																	sId, true);
												}

												// Groups and conversations are loaded from the local
												// chat store after login so that chat screens find
												// them in memory.
												EMClient.getInstance()
														.groupManager()
														.loadAllGroups();
												EMClient.getInstance()
														.chatManager()
														.loadAllConversations();

												SharedPreferences.Editor editor = MineLogon.this
														.getSharedPreferences(
																"PersonalInfo",
																Activity.MODE_PRIVATE)
														.edit();
												editor.putString("phonenum",
														phoneNum);
												// The password is stored through PasswordEncoder
												// rather than as typed; the non-empty token saved
												// next is what onActivityResult checks for.
												editor.putString("password",
														PasswordEncoder.encode(password));
												editor.putString("token", token);
												editor.putString("headimg",
														headImage);
												editor.putString("username",
														nickname);
												editor.putString("roletype",
														roleType);
												editor.putString("serviceid",
														serviceId);
												// commit writes synchronously, so the token is on
												// disk before finish runs.
												editor.commit();

												AppContext
														.getInstance()
														.getUserProfileManager()
														.setCurrentUserNick(nickname);
												AppContext
														.getInstance()
														.getUserProfileManager()
														.setCurrentUserAvatar(headImage);
												AppContext.getInstance()
														.setEaseId(easeId);

												if (TextUtils.equals(
														entrance, "Msg")) {
													Intent intent = new Intent();
													MineLogon.this
															.setResult(100,
																	intent);
												} else if (TextUtils.equals(
														entrance, "Mine")) {
													Intent mine = new Intent();
													MineLogon.this
															.setResult(150,
																	mine);
												} else if (TextUtils.equals(
														entrance, "Token")) {
													Intent mine = new Intent();
													MineLogon.this
															.setResult(50,
																	mine);
												}

												// Hidden through the handler, which posts to the
												// main thread whatever thread this callback runs on.
												handler.sendEmptyMessage(0);

												finish();
											}

											@Override
											public void onProgress(
													int progress, String status) {
											}

											@Override
											public void onError(
													int code,
													String message) {

												// Every chat-login failure, whatever its code, is
												// reported as a wrong account or password, posted to
												// the UI thread together with hiding the progress
												// bar.
												MineLogon.this
														.runOnUiThread(new Runnable() {
															public void run() {

																handler.sendEmptyMessage(0);

																Toast.makeText(
																		MineLogon.this,
																		"账号或密码错误",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														});
											}
										});
							} else if (response.toString().contains("70010")) {

								handler.sendEmptyMessage(0);

								Toast.makeText(MineLogon.this, "账号或密码错误!",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception ex) {

							// Any exception from parsing or from starting the chat login hides the
							// progress bar and shows the network or server error toast.
							ex.printStackTrace();
							handler.sendEmptyMessage(0);
							Toast.makeText(MineLogon.this, "网络出错或服务器异常",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Called for network failures and error statuses; it hides the progress
						// bar, shows a toast and logs the error.
						handler.sendEmptyMessage(0);
						Toast toast = Toast.makeText(MineLogon.this,
								"网络出错或服务器异常", Toast.LENGTH_SHORT);
						toast.show();
						Log.d("Response: ", error.toString());
					}
				});

		RequestManager.getInstance(this).addRequest(jsObjRequest);
	}

}
