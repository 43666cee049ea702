/*
 * Changes the account's bound phone number. The user asks for an SMS code for the new number, then
 * enters that code and a new password twice. sendVerifyCode saves the server's validatecode,
 * together with the number it was sent to, in the "ValidateCode" preferences. The confirm listener
 * compares the typed code and number with these saved values, checks the password, and calls
 * bindPhone. A Timer-driven CountdownTask counts secondsLeft down from 60 to block repeat
 * requests. When bindPhone gets a success response, it writes the new number and encoded password
 * into "PersonalInfo", returns result code 100 and finishes.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.redpacketsdk.utils.PasswordEncoder;
import com.obnevia.ymi.R;
import com.obnevia.ymi.util.Validator;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MineBindPhone extends Activity {



    private Button getCodeButton;
    /**
     * Lockout between code requests in seconds; secondsLeft equals this value only while no
     * countdown is running.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Starts false, so the first tap on the eye reveals both password fields.
     */
    boolean passwordVisible = false;
    /*-----------手机修改界面----------- */
    int screenHeight;
    /**
     * Current number read from PersonalInfo for display; newPhoneNum is only set once the code
     * check passes.
     */
    String phoneNum;
	String newPhoneNum;
	/**
	 * Read once in onCreate and sent unchanged with bindPhone.
	 */
	String token;
	String userName;
	String password,confirmPassword;
	String appDir;
    ArrayList< HashMap<String,Object>> items = null;

    ListView listView = null;
    ImageView eyeView;
    Timer countdownTimer;
    /**
     * Shared by the click handler and CountdownTask; both run on the UI thread, so no locking is
     * needed.
     */
    int secondsLeft = COUNTDOWN_SECONDS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        setContentView(R.layout.bindphone);
        final EditText phoneNumView = ((EditText) findViewById(R.id.edt_phonenum));
        TextView oldPhoneView= ((TextView) findViewById(R.id.txt_oldphonenum));
        final EditText verifyCodeView=((EditText) findViewById(R.id.edt_vericode));
        final EditText password1View=((EditText) findViewById(R.id.edt_password1));
        final EditText password2View=((EditText) findViewById(R.id.edt_password2));
        getCodeButton = (Button) findViewById(R.id.bt_getvericode);
        final ImageView eyeImage=((ImageView) findViewById(R.id.img_openeye));
        Button confirmButton = (Button) findViewById(R.id.bt_confirm);
        appDir=Environment.getExternalStorageDirectory().getPath()+"/ymi";
        // Both the number and the token default to empty strings when nothing is stored.
        SharedPreferences sharedPreferences=getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        phoneNum=sharedPreferences.getString("phonenum", "");
        token=sharedPreferences.getString("token", "");
        oldPhoneView.setText(phoneNum);

        ViewGroup backbt=(ViewGroup) findViewById(R.id.item_back);
        backbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads what the last successful sendVerifyCode stored. A code sent to number A
                // therefore fails if the field now says B, and with nothing stored the empty
                // validatecode always fails.
                SharedPreferences sharedPreferences=getSharedPreferences("ValidateCode", Context.MODE_PRIVATE);
                String validatecode=sharedPreferences.getString("validatecode", "");
                String code=sharedPreferences.getString("code", "");
                if(!validatecode.isEmpty() && verifyCodeView.getText().toString().equals(validatecode)
						&& phoneNumView.getText().toString().equals(sharedPreferences.getString("phonenum", "")))
                {
                    newPhoneNum= phoneNumView.getText().toString();
                    password = password1View.getText().toString();
                    confirmPassword = password2View.getText().toString();
                    //密码匹配规则
                    if(!Validator.isValidPassword(password))
                    {
                        Toast.makeText(MineBindPhone.this, "密码为6-12位字母或数字，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                    else if (MineBindPhone.passwordsMatch(password, confirmPassword))
                    {
                        // The bounds are inclusive: lengths 6 and 12 pass, while 5 or 13 are
                        // rejected.
                        if(password.length()<6||password.length()>12)
                        {
                            Toast.makeText(MineBindPhone.this, "密码长度不对，请重新输入", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The call is asynchronous; the screen stays open until a success
                            // response reaches bindPhone's listener.
                            bindPhone(token,newPhoneNum,password);
                        }
                    }
                    else
                    {
                        Toast.makeText(MineBindPhone.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(MineBindPhone.this, "验证码不正确！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        eyeImage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Flips the flag and the icon, and switches both password fields between the input
                // type used when hidden and the one used when shown.
                if(passwordVisible){

                    passwordVisible = false;
                    eyeImage.setImageResource(R.drawable.eyeclickclose);
                    password1View.setInputType(129);
                    password2View.setInputType(129);
                    password2View.setText(password2View.getText().toString());
                    password2View.setText(password2View.getText().toString());

                }else if(!passwordVisible)
                {

                    passwordVisible = true;
                    eyeImage.setImageResource(R.drawable.eyeclickopen);
                    password1View.setInputType(0x91);
                    password2View.setInputType(0x91);

                }
            }
        });



        getCodeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // There are three outcomes: an invalid number gives a toast; an idle countdown
                // starts the timer and requests a code; a running countdown only repeats the
                // "already sent" toast.
                if (!(Validator.isMobileNumber(phoneNumView.getText().toString()))) {
                    Toast.makeText(MineBindPhone.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                else if(secondsLeft==COUNTDOWN_SECONDS)
                {
                    // A new Timer is created every time, because a cancelled java.util.Timer
                    // cannot schedule again.
                    countdownTimer=new Timer();
                    // Zero delay with a 1000 ms period, so the first tick happens immediately and
                    // takes 60 to 59.
                    countdownTimer.schedule(new CountdownTask(), 0, 1000);
                    // The timer starts before the request, so even a failed request locks the
                    // button for the full countdown.
                    sendVerifyCode(phoneNumView.getText().toString(),"2");
                }
                else {
                    Toast.makeText(MineBindPhone.this, "验证码已发送!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Runs on the Timer's background thread and posts each tick to the UI thread, where the button
     * may be touched. Trace: ticks at 0 s through 58 s show "59s" down to "1s". The tick at 59 s
     * finds 1, restores the label, resets to 60 and cancels the timer.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new TimerTask() {
                @Override
                public void run() {

                    if (secondsLeft == 1) {
                        getCodeButton.setText("重新获取验证码");
                        secondsLeft = COUNTDOWN_SECONDS;
                        // Resetting to COUNTDOWN_SECONDS is what lets the next click request a new
                        // code.
                        countdownTimer.cancel();
                    } else {
                        secondsLeft--;
                        getCodeButton.setText(secondsLeft + "s");
                    }
                }
            });

        }
    }



	/**
	 * Posts the token, new number and password as form fields; Volley delivers the response on the
	 * main thread, so the listener can show toasts and finish directly.
	 */
	public void bindPhone(String token, String newPhoneNum, String password) {
		String url = "https://api.service.example/client/user/abindphone.php";
		//post参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("newphonenum", newPhoneNum);
		params.put("pswd", password);

		//提交方式，post、get
		JsonPostRequest tokenRequest = new JsonPostRequest(Request.Method.POST, url,
				params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				//访问成功 
				try {
				    // Matches a marker anywhere in the JSON text, then reparses it. A missing
				    // "newphonenum" or "pswd" throws, and the exception is only printed, with no
				    // toast.
				    if(response.toString().contains("20021")){
                        JSONObject obj=new JSONObject(response.toString());
						String newphonenum=obj.getString("newphonenum");
						String password=obj.getString("pswd");
						SharedPreferences sharedPreferences=getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
						Editor editor=sharedPreferences.edit();
						editor.putString("phonenum", newphonenum);
						// The stored password is the encoded form of the value the server echoed
						// back, not of the typed text.
						editor.putString("password", PasswordEncoder.encode(password));
						// commit writes synchronously, so PersonalInfo already holds the new
						// number when finish returns control to the caller.
						editor.commit();
						Toast.makeText(MineBindPhone.this, "手机绑定成功!", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						setResult(100, intent);
						finish();
				    }
                    else if(response.toString().contains("20020")){
                        JSONObject obj=new JSONObject(response.toString());
                        String errorcode=obj.getString("errorcode");
                        Toast.makeText(MineBindPhone.this, errorcode, Toast.LENGTH_SHORT).show();
                    }
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// Covers network failures and error HTTP statuses; the user sees one generic message
			// whatever the cause.
			@Override
			public void onErrorResponse(VolleyError error) {
				//访问失败 
				Toast.makeText(MineBindPhone.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
				Log.d("Response: ", error.toString());
			}
		});
		//添加到请求队列，发出请求
		RequestManager.getInstance(this).addRequest(tokenRequest);
	}
	

	/**
	 * Status is forwarded exactly as given; the only caller here passes "2".
	 */
	public void sendVerifyCode(String phoneNum, String status) {
		String url = "https://api.service.example/client/amessage.php";
		//post参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenum", phoneNum);
		params.put("status", status);

		//提交方式，post、get
		JsonPostRequest tokenRequest = new JsonPostRequest(Request.Method.POST, url,
				params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				//访问成功 
				try {
					// Both the success marker and the "validatecode" key must appear. If only the
					// marker is present, neither branch runs, nothing is stored and the previous
					// code stays valid.
					if(response.toString().contains("20211") && response.toString().contains("validatecode")){
                        JSONObject obj=new JSONObject(response.toString());
						String code=obj.getString("code");
						String validatecode=obj.getString("validatecode");
						SharedPreferences sharedPreferences=getSharedPreferences("ValidateCode", Context.MODE_PRIVATE);
						Editor editor=sharedPreferences.edit();
						editor.putString("validatecode", validatecode);
						editor.putString("code", code);
						// Stores the number the code was sent to, which the confirm listener
						// compares against the phone field.
						editor.putString("phonenum", phoneNum);
						editor.commit();
					}
				    else if(!(response.toString().contains("20211"))){
				    	Toast.makeText(MineBindPhone.this, "验证失败", Toast.LENGTH_SHORT).show();
				    }
				} catch (Exception e) {
                    e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				//访问失败 
				Toast.makeText(MineBindPhone.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
				Log.d("Response: ", error.toString());
			}
		});
		//添加到请求队列，发出请求
		RequestManager.getInstance(this).addRequest(tokenRequest);
	}

	@Override
    protected void onDestroy()
    {
        // The timer is still null when no code was ever requested. Cancelling it stops ticks from
        // posting UI updates after the activity is gone.
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;

        // Only the first back press closes the screen without a result; auto-repeat presses go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            finish();
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Compares character by character, failing fast on a length difference. For example, "abc123"
     * against "abc124" passes the length check and returns false at index 5; it throws if either
     * argument is null.
     */
    public static boolean passwordsMatch(String password1, String password2)
	{  
	     boolean result1 = false;  
	     if (password1.length() == password2.length())
	     {  
	         for (int i = 0; i < password1.length(); i++)
	         {
	               if (password1.charAt(i) != password2.charAt(i))
	               {
	                   return result1;
	               }
	         }
	         return true;
	    }
	    else
	    {
	          return result1;
	    }         
    }  

   
}
