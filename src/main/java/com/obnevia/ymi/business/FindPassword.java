/*
 * Lets a user ask for an SMS verification code for a phone number and then set a new password with
 * it. The get-code button checks the number, starts a 60-second countdown and posts the number to
 * the server. A successful reply stores the returned code and the phone number in the
 * "ValidateCode" preferences. The confirm button reads those stored values back and requires the
 * typed code and phone to match them. It then checks the password and its confirmation and posts
 * phone, password and stored code. On success it saves the encoded password in "PersonalInfo",
 * sets result 100 and finishes.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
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
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.redpacketsdk.utils.PasswordEncoder;
import com.obnevia.ymi.R;
import com.obnevia.ymi.util.Validator;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FindPassword extends Activity {

    /**
     * Length of the resend lockout in seconds; countdown holding exactly this value means no
     * countdown is running.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Shared by the get-code click handler and CountdownTask, and both touch it on the UI thread;
     * CountdownTask counts it down and puts it back to COUNTDOWN_SECONDS when it finishes.
     */
    int countdown = COUNTDOWN_SECONDS;

    ProgressDialog progressDialog = null;
    ArrayList<HashMap<String, Object>> dataList = null;
    ListView listView = null;
    EditText etVerifyCode, etPhone;
    EditText etPassword1, etPassword2;
    private Button btnGetCode;
    /**
     * A new Timer is made for each code request; it is cancelled by CountdownTask when the count
     * ends, or in onDestroy.
     */
    Timer countdownTimer;

    TextView tvTitle;
    ImageView ivEye;
    /**
     * Whether the two password fields currently show plain text; the eye icon flips it.
     */
    boolean passwordVisible = false;

    /**
     * Filled from the "Type" intent extra and used only to pick the title text.
     */
    String type = "";

    String phoneNum;
    String newPassword, confirmPassword, validateCode;

    Bundle extras;

    String currentTime, currentDate;

    Timer timer;
    TimerTask timerTask;

    String verifyCode;
    int screenHeight;

    String vlaidateCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        setContentView(R.layout.findpassword);
        // Binds the @OnClick handler onViewClicked to R.id.toback; the other views are looked up
        // by hand below.
        ButterKnife.bind(this);
        Button btnConfirm = (Button) findViewById(R.id.bt_confirm);
        etVerifyCode = (EditText) findViewById(R.id.edt_vericode);
        etPhone = (EditText) findViewById(R.id.edt_phonenum);
        etPassword1 = (EditText) findViewById(R.id.edt_password1);
        etPassword2 = (EditText) findViewById(R.id.edt_password2);
        btnGetCode = (Button) findViewById(R.id.bt_getvericode);
        final ImageView ivEye = (ImageView) findViewById(R.id.img_openeye);
        tvTitle = (TextView) findViewById(R.id.txt_forget);

        // Without extras the title keeps whatever text the layout gives it.
        extras = getIntent().getExtras();
        if (extras != null) {

            // Any Type containing "FindPSW" gets the reset-password title, any other value gets
            // the change-password title.
            type = extras.getString("Type");
            if (type.contains("FindPSW")) {
                tvTitle.setText("重置密码");
            } else {
                tvTitle.setText("修改密码");
            }
        }

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No request is sent unless Validator.isMobileNumber accepts the typed number.
                if(!Validator.isMobileNumber(etPhone.getText().toString())) {
                    Toast.makeText(FindPassword.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // A new countdown and request start only from the idle value; e.g. after ten
                    // ticks countdown is 50, so another tap only shows the already-sent toast.
                    if (countdown == COUNTDOWN_SECONDS) {
                        countdownTimer = new Timer();
                        // A zero delay makes the first tick run at once, so the button reads "59s"
                        // straight after the tap.
                        countdownTimer.schedule(new CountdownTask(), 0, 1000);
                        // The flag "1" is sent to the server as the "status" parameter.
                        sendVerifyCode(etPhone.getText().toString(), "1");
                    } else {
                        Toast.makeText(FindPassword.this,"验证码已发送!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switches both fields between the hidden and the visible password input types,
                // with the icon to match.
                if(passwordVisible) {

                    passwordVisible = false;
                    ivEye.setImageResource(R.drawable.eyeclickclose);
                    etPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword2.setText(etPassword2.getText().toString());
                    etPassword2.setText(etPassword2.getText().toString());

                } else if(!passwordVisible) {

                    passwordVisible = true;
                    ivEye.setImageResource(R.drawable.eyeclickopen);
                    etPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These values are written by the success handler in sendVerifyCode; before any
                // code has arrived, the empty defaults are read.
                SharedPreferences sharedPreferences = getSharedPreferences("ValidateCode", Context.MODE_PRIVATE);
                String vlaidateCode = sharedPreferences.getString("validatecode", "");
                sharedPreferences.getString("code", "");

                // Passes only when a code is stored, the typed code equals it exactly, and the
                // phone field still equals the number the code was sent to; e.g. a code requested
                // for one number and then used with the field edited to another number is
                // rejected.
                if(vlaidateCode.isEmpty() || !etVerifyCode.getText().toString().equals(vlaidateCode)
                        || !etPhone.getText().toString().equals(sharedPreferences.getString("phonenum", ""))) {

                        Toast.makeText(FindPassword.this, "验证码不正确！", Toast.LENGTH_SHORT).show();

                } else {

                    phoneNum = etPhone.getText().toString();
                    newPassword = etPassword1.getText().toString();
                    confirmPassword = etPassword2.getText().toString();

                    // The checks run in this order: Validator.isValidPassword, then equality with
                    // the confirmation, then the 6 to 12 length range.
                    if(!Validator.isValidPassword(newPassword)) {

                        Toast.makeText(FindPassword.this,"密码为6-12位字母或数字，请重新输入",Toast.LENGTH_SHORT).show();

                    } else {

                        if(isSameString(newPassword, confirmPassword)){

                            // Lengths 6 to 12 inclusive are accepted; e.g. 5 characters is
                            // rejected and 12 goes through.
                            if(newPassword.length() < 6 || newPassword.length() > 12) {

                                Toast.makeText(FindPassword.this, "密码长度不对，请重新输入", Toast.LENGTH_SHORT).show();

                            } else {

                                // The stored code is sent; the check above has already made it
                                // equal to the typed one.
                                resetPassword(phoneNum, newPassword, vlaidateCode);

                            }

                        } else {

                            Toast.makeText(FindPassword.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();

                        }

                    }

                }

            }
        });


    }

    /**
     * Posts phonenum and status through the shared Volley queue and returns at once; the reply is
     * handled later in the listeners below.
     */
    public void sendVerifyCode(String phoneNum, String flag) {

        String url = "https://www.app-service.example/client/amessage.php";

        Map<String, String> params = new HashMap<>();

        params.put("phonenum", phoneNum);
        params.put("status", flag);

        JsonPostRequest jsonPostRequest = new JsonPostRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Success is found by substring search on the reply's JSON text, which must
                    // contain both "20211" and "validatecode"; only then are the "code" and
                    // "validatecode" fields read.
                    if(response.toString().contains("20211") && response.toString().contains("validatecode")) {
                        JSONObject jsonObject = new JSONObject(response.toString());

                        String code = jsonObject.getString("code");
                        String validateCode = jsonObject.getString("validatecode");

                        // All three keys are written together so the confirm handler can check
                        // both the code and the phone it belongs to; commit writes them
                        // synchronously.
                        SharedPreferences.Editor editor = getSharedPreferences("ValidateCode", Context.MODE_PRIVATE).edit();
                        editor.putString("validatecode", validateCode);
                        editor.putString("code", code);
                        editor.putString("phonenum", phoneNum);
                        editor.commit();

                    } else if(!response.toString().contains("20210")) {

                        // A reply containing "20210" shows nothing; any other reply that is not a
                        // success shows the failure toast.
                        Toast.makeText(FindPassword.this, "验证失败", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    // A parse failure, such as a missing "code" key, is only printed and nothing
                    // is stored.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(FindPassword.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                Log.d("Response: ", error.toString());

            }
        });

        // The countdown has already started at this point, whether or not the request succeeds.
        RequestManager.getInstance(this).addRequest(jsonPostRequest);
    }

    @Override
    protected void onDestroy() {
        // countdownTimer stays null until a code is first requested; cancelling stops ticks from
        // updating the button after the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, finishes without setting a result;
        // repeated key events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts phonenum, pswd and code to the reset endpoint; the outcome is found from markers in
     * the reply text.
     */
    public void resetPassword(String phoneNum, String newPassword, String validateCode) {

        String url = "https://www.app-service.example/client/user/afindpassword.php";

        Map<String, String> params = new HashMap<>();

        params.put("phonenum", phoneNum);
        params.put("pswd", newPassword);
        params.put("code", validateCode);

        JsonPostRequest jsonPostRequest = new JsonPostRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // On a reply containing "60111", the field newPassword (set by the confirm
                    // handler to the same value as the parameter) is encoded and saved. The
                    // activity then returns result code 100 with an empty intent.
                    if(response.toString().contains("60111")) {
                        Toast.makeText(FindPassword.this,"密码重置成功!", Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor editor = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("password", PasswordEncoder.encode(FindPassword.this.newPassword));
                        editor.commit();

                        Intent intent = new Intent();
                        FindPassword.this.setResult(100, intent);
                        finish();

                    } else if(response.toString().contains("60110")) {

                        // On "60110" the reply's "errorcode" string is shown as the toast text;
                        // replies with neither marker are ignored.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String errorCode = jsonObject.getString("errorcode");
                        Toast.makeText(FindPassword.this, errorCode, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(FindPassword.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                Log.d("Response: ", error.toString());

            }
        });

        RequestManager.getInstance(this).addRequest(jsonPostRequest);

    }

    /**
     * Builds currentDate as year-MM-dd and currentTime as HH:mm:ss, padding single digits with a
     * leading zero; Calendar.MONTH counts from 0, so month index 2 becomes "03".
     */
    private void updateDateTime() {

        Calendar c = Calendar.getInstance();

        String month = Integer.valueOf(c.get(Calendar.MONTH)) + 1 + "";
        if (month.length() < 2) {
            month = "0" + month;
        }

        String date = c.get(Calendar.DATE) + "";
        if (date.length() < 2) {
            date = "0" + date;
        }

        currentDate = c.get(Calendar.YEAR) + "-" + month + "-" + date;

        String hour = Integer.valueOf(c.get(Calendar.HOUR_OF_DAY)) + "";
        if (hour.length() < 2) {
            hour = "0" + hour;
        }

        String minute = Integer.valueOf(c.get(Calendar.MINUTE)) + "";
        if (minute.length() < 2) {
            minute = "0" + minute;
        }

        String second = Integer.valueOf(c.get(Calendar.SECOND)) + "";
        if (second.length() < 2) {
            second = "0" + second;
        }

        currentTime = hour + ":" + minute + ":" + second;
    }

    /**
     * Returns true only when both strings have the same length and every character matches; two
     * empty strings give true, and the first mismatch returns false at once. A null argument
     * throws NullPointerException.
     */
    public static boolean isSameString(String str1, String str2) {
        boolean isSame = false;
        if (str1.length() == str2.length()) {
            for (int i = 0; i < str1.length(); i++) {
                if (str1.charAt(i) != str2.charAt(i))
                    return isSame;
            }
            isSame = true;
        }
        return isSame;
    }

    /**
     * ButterKnife calls this for the back view R.id.toback; it finishes without setting a result.
     */
    @OnClick(R.id.toback)
    public void onViewClicked() {
        finish();
    }

    // Ticks once a second, showing the remaining seconds on the resend button.
    class CountdownTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, so the button update is posted to the UI thread.
         */
        @Override
        public void run() {
            runOnUiThread(new TimerTask() {
                @Override
                public void run() {
                    // Trace from 60: the tick at 0 s shows "59s", the tick at 58 s shows "1s", and
                    // the tick at 59 s restores the resend text, resets countdown to 60 and
                    // cancels the timer.
                    if(countdown == 1) {

                        btnGetCode.setText("重新获取验证码");
                        countdown = COUNTDOWN_SECONDS;
                        countdownTimer.cancel();
                    } else {

                        countdown--;
                        btnGetCode.setText(countdown + "s");

                    }
                }
            });
        }
    }
}
