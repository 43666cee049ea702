/*
 * Drives a phone sign-up screen that checks an SMS code, then either hands off to a password step
 * or registers the account directly. The code button checks the number, starts a one-second
 * countdown and posts two code requests. Their replies store the returned code and phone number in
 * the ValidateCode preferences. The agreement, sex and code listeners each recompute whether the
 * next button is enabled. The next button compares the input with those stored values, then opens
 * SetPassword in Register mode and otherwise runs RegisterTask; a successful outcome on either
 * path ends with result code 100.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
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

public class MineRegister extends Activity {
    private static final String LOG_TAG = MineRegister.class.getSimpleName();
    ProgressDialog progressDialog = null;
    ArrayList<HashMap<String, Object>> dataList = null;
    ListView listView = null;
    boolean agreeChecked = false;
    boolean pendingFlag = false;
    boolean loadingFlag = false;
    boolean femaleSelected = false;
    /**
     * Male starts selected and the agreement is ticked in onCreate, so typing a code of four or
     * more characters is enough to enable the next button.
     */
    boolean maleSelected = true;
    private static final int COUNTDOWN_SECONDS = 60;
    Timer spareTimer, countdownTimer;
    TimerTask spareTimerTask;
    /**
     * Equal to COUNTDOWN_SECONDS only while no countdown is running; the code button uses that
     * equality to decide whether a new request may be sent.
     */
    int countdownSeconds = COUNTDOWN_SECONDS;
    String mode;
    String phoneNumber;
    String password;
    String nickname;
    String imei;
    String channelId;
    String currentDate;
    String currentTime;
    int screenHeight;
    String sex;
    Bundle intentExtras;
    EditText phoneEdit, codeEdit;
    private Button verifyCodeButton;
    ImageView headerImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 严苛模式
        String version_release = Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length())).trim();
        Float r = Float.valueOf(version_release);
        if (r > 2.3) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            // penaltyDeath makes a leaked SQLite object end the process instead of only being
            // logged.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                    .build());
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题窗口
        // 获取屏幕的高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        setContentView(R.layout.register);
        ButterKnife.bind(this);
        // 获取对象
        final Button nextButton = (Button) findViewById(R.id.bt_next);
        verifyCodeButton = (Button) findViewById(R.id.bt_getvericode);
        phoneEdit = (EditText) findViewById(R.id.edt_phonenum);
        codeEdit = (EditText) findViewById(R.id.edt_vericode);
        final ImageView maleImage = (ImageView) findViewById(R.id.img_boy);
        final ImageView femaleImage = (ImageView) findViewById(R.id.img_girl);
        final ImageView agreeImage = (ImageView) findViewById(R.id.img_agreement);
        final ViewGroup agreeItem = (ViewGroup) findViewById(R.id.item_agree);
        final ViewGroup userAgreementItem = (ViewGroup) findViewById(R.id.item_useragreement);
        final ViewGroup manItem = (ViewGroup) findViewById(R.id.item_man);
        final ViewGroup womanItem = (ViewGroup) findViewById(R.id.item_woman);
        final TextView userAgreementText = (TextView)findViewById(R.id.txt_useragreement);
        final TextView titleText = (TextView)findViewById(R.id.txt_title);
        //设置按钮颜色
        nextButton.setBackgroundColor(Color.GRAY);
        nextButton.setEnabled(false);
        agreeImage.setImageResource(R.drawable.check);
        // The icon and flag are set together here so the flag matches what the user sees before
        // any tap.
        agreeChecked = true;
        intentExtras = getIntent().getExtras();
        // With no extras, or a Mode other than the two handled, mode stays null and the next
        // button later takes the non-Register path.
        if(intentExtras != null){
            mode = intentExtras.getString("Mode");
            if(TextUtils.equals(mode, "Without")){
                titleText.setText("无痕模式登录");
                nextButton.setText("登录");
            } else if(TextUtils.equals(mode, "Register")){
                titleText.setText("短信验证");
                nextButton.setText("下一步");
            }
        }
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Validator.isMobileNumber(phoneEdit.getText().toString())){
                    Toast.makeText(MineRegister.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // A full counter means no countdown is active, so a new timer is started;
                    // while counting, repeated taps only show a toast.
                    if(countdownSeconds == COUNTDOWN_SECONDS){
                        countdownTimer = new Timer();
                        // A zero delay makes the first tick run at once, so the label shows "59s"
                        // immediately.
                        countdownTimer.schedule(new CountdownTask(), 0, 1000);
                        // Both calls write to the same preference keys on success, so whichever
                        // reply arrives last decides the stored code.
                        sendVerifyCode(phoneEdit.getText().toString(), "1");
                        sendVerifyCode(phoneEdit.getText().toString(), "0");
                    } else {
                        Toast.makeText(MineRegister.this, "验证码已发送!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // 验证码输入框监听
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = codeEdit.getText().toString();
                // Same enable rule as the agreement and sex listeners: more than three characters,
                // agreement ticked and one sex chosen, e.g. "1234" with male selected enables it.
                if (code.length() > 3 && agreeChecked && (maleSelected || femaleSelected)) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundColor(0xFFF7706F);
                } else {
                    nextButton.setBackgroundColor(Color.GRAY);
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 用户协议item
        agreeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the tick, then re-applies the enable rule because the button state
                // depends on this flag.
                if (!agreeChecked) {
                    agreeImage.setImageResource(R.drawable.check);
                    agreeChecked = true;
                } else if (agreeChecked) {
                    agreeImage.setImageResource(R.drawable.uncheck);
                    agreeChecked = false;
                }
                String code = codeEdit.getText().toString();
                if (code.length() > 3 && agreeChecked && (maleSelected || femaleSelected)) {
                    nextButton.setBackgroundColor(0xFFF7706F);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundColor(Color.GRAY);
                    nextButton.setEnabled(false);
                }
            }
        });

        // 用户协议
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("WebUrl", "https://www.service.example/client/protocol.php");
                intent.putExtra("Title", "用户协议");
                intent.setClass(MineRegister.this, UserAgreement.class);

                // Request code 0 is not handled in onActivityResult; only a result code of 100
                // triggers any action there.
                startActivityForResult(intent, 0);
            }
        });

        // 选择女孩
        womanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing female clears male, while tapping an already chosen female clears it
                // and leaves neither selected, which disables the next button.
                if (!femaleSelected) {
                    femaleImage.setBackgroundResource(R.drawable.click_woman);
                    maleImage.setBackgroundResource(R.drawable.notclick_man);
                    femaleSelected = true;
                    maleSelected = false;
                } else if (femaleSelected) {
                    femaleImage.setBackgroundResource(R.drawable.notclick_woman);
                    femaleSelected = false;
                }
                String code = codeEdit.getText().toString();
                if (code.length() > 3 && agreeChecked && (maleSelected || femaleSelected)) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundColor(0xFFF7706F);
                } else {
                    nextButton.setBackgroundColor(Color.GRAY);
                    nextButton.setEnabled(false);
                }


            }
        });

        // 选择男孩
        manItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the female handler: selecting male clears female, and a second tap
                // leaves neither selected.
                if (!maleSelected) {
                    maleImage.setBackgroundResource(R.drawable.click_man);
                    femaleImage.setBackgroundResource(R.drawable.notclick_woman);
                    maleSelected = true;
                    femaleSelected = false;
                } else if (maleSelected) {
                    maleImage.setBackgroundResource(R.drawable.notclick_man);
                    maleSelected = false;
                }
                String code = codeEdit.getText().toString();
                if (code.length() > 3 && agreeChecked && (maleSelected || femaleSelected)) {
                    nextButton.setBackgroundColor(0xFFF7706F);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundColor(Color.GRAY);
                    nextButton.setEnabled(false);
                }
            }
        });
        // 点击下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 网络连接状态
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network and an unavailable one are both treated as offline, and
                // nothing is sent.
                if (activeInfo == null || !activeInfo.isAvailable()) {
                    Toast.makeText(MineRegister.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences validatePreferences = getSharedPreferences("ValidateCode", Context.MODE_PRIVATE);
                    String serverValidate = validatePreferences.getString("validatecode", "");
                    String serverCode = validatePreferences.getString("code", "");

                    // Both the code and the phone number must match what the last successful code
                    // reply stored; missing keys read as empty strings.
                    if (!TextUtils.equals(codeEdit.getText().toString(), serverValidate)
                            || !TextUtils.equals(phoneEdit.getText().toString(), validatePreferences.getString("phonenum", ""))) {
                        Toast.makeText(MineRegister.this, "验证码不正确！", Toast.LENGTH_SHORT).show();
                    } else if(TextUtils.equals(mode, "Register")){
                        Intent intent = new Intent();
                        intent.putExtra("PhoneNum", phoneEdit.getText().toString());
                        // Female is checked first, giving "0", and male gives "1"; with neither
                        // selected no Sex extra is added.
                        if (femaleSelected) {
                            intent.putExtra("Sex", "0");
                        } else if (maleSelected) {
                            intent.putExtra("Sex", "1");
                        }
                        intent.setClass(MineRegister.this, SetPassword.class);
                        startActivityForResult(intent, 100);

                    } else{
                        phoneNumber = phoneEdit.getText().toString();
                        // The entered verification code is what gets sent as the pswd field in
                        // registerAccount.
                        password = codeEdit.getText().toString();
                        if (femaleSelected) {
                            sex = "0";
                        } else if (maleSelected) {
                            sex = "1";
                        }
                        //新开线程注册用户;
                        RegisterTask registerTask = new RegisterTask();
                        // The "WithoutTrace" argument is what makes runRegisterIfNeeded call
                        // registerAccount.
                        registerTask.execute("WithoutTrace");
                    }
                }
            }
        });

    }

    /**
     * Posts the phone number and status, and on a matching reply saves validatecode, code and
     * phonenum to the ValidateCode preferences that the next button reads.
     */
    public void sendVerifyCode(String phoneNum, String status) {
        String url = "https://www.service.example/client/amessage.php";
        Map<String, String> map = new HashMap();
        map.put("phonenum", phoneNum);
        map.put("status", status);
        JsonPostRequest jsonRequest = new JsonPostRequest(Method.POST, url, map,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a reply whose text contains both "20211" and "validatecode" is
                            // stored; any other reply without "20210" shows a failure toast, and a
                            // reply containing "20210" is ignored silently.
                            if (response.toString().contains("20211") && response.toString().contains("validatecode")) {
                                JSONObject json = new JSONObject(response.toString());
                                String code = json.getString("code");
                                String key = json.getString("validatecode");
                                SharedPreferences preferences = getSharedPreferences("ValidateCode", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("validatecode", key);
                                editor.putString("code", code);
                                // Saving the number alongside the code lets the next button reject
                                // a code used with a different number.
                                editor.putString("phonenum", phoneNum);
                                editor.commit();
                            } else if (!response.toString().contains("20210")) {
                                Toast.makeText(MineRegister.this, "短信验证失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MineRegister.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                        Log.d("Response: ", error.toString());
                    }
                });
        RequestManager.getInstance(MineRegister.this).addRequest(jsonRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 is acted on: it is passed up to this screen's caller before
        // finishing, so both screens close together.
        if (resultCode == 100) {
            setResult(100, new Intent());
            finish();
        }
    }


    // 退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeated events from a held key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown's timer thread, so no further ticks post label updates
        // for a destroyed screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    // 退出
    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Runs registerAccount off the UI thread and turns an exception thrown while building or
     * queuing the request into a failure toast.
     */
    private class RegisterTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // can create a Progress Bar
        }

        @Override
        protected String doInBackground(String... params) {
            return runRegisterIfNeeded(params);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            // can update progress bar
            reportProgress(progresses);
        }

        @Override
        protected void onPostExecute(String result) {
            reportResult(result);
        }

        @Override
        protected void onCancelled() {
            Log.i(LOG_TAG, "onCancelled() called");
        }

        /**
         * Returns "failed" only when registerAccount throws; an empty string means the request was
         * queued, not that registration succeeded.
         */
        protected String runRegisterIfNeeded(String... params) {
            try {
                String str = params[0];
                if (str.contains("WithoutTrace")) {
                    registerAccount();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "registerAccount failed", e);
                return "failed";
            }
            return "";
        }

        protected void reportProgress(Integer... progresses) {
            Log.i(LOG_TAG, "onProgressUpdate(Progress... progresses) called");
        }

        protected void reportResult(String result) {
            Log.i(LOG_TAG, "onPostExecute(Result result) called");
            // An empty result means no exception, so no toast; the outcome of the server reply is
            // reported by registerAccount's listener instead.
            if (!TextUtils.isEmpty(result)) {
                Toast.makeText(MineRegister.this, "注册失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the registration fields from values copied in the next-button handler, adds the
     * device ID and channel, and queues a POST.
     */
    public void registerAccount() {
        updateDateTime();
        channelId = getString(R.string.channel);
        // This runs on the AsyncTask's background thread and reads the device ID through
        // TelephonyManager.
        imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        String url = "https://www.service.example/client/user/aregister.php";
        Map<String, String> map = new HashMap<>();
        map.put("phonenum", phoneNumber);
        map.put("pswd", password);
        map.put("sex", sex);
        map.put("imei", imei);
        map.put("cid", channelId);

        JsonPostRequest jsonRequest = new JsonPostRequest(Method.POST, url, map, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // "40011" leads to returning the account and password with result code 100 and
                    // closing the screen; "40010" shows an account-exists toast; any other reply
                    // does nothing.
                    if (response.toString().contains("40011")) {
                        Intent intent = new Intent();
                        intent.putExtra("Account", phoneNumber);
                        intent.putExtra("Password", password);
                        setResult(100, intent);
                        Toast.makeText(MineRegister.this, "注册成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (response.toString().contains("40010")) {
                        Toast.makeText(MineRegister.this, "账号已存在!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MineRegister.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                Log.d("Response: ", error.toString());

            }
        });
        RequestManager.getInstance(MineRegister.this).addRequest(jsonRequest);
    }

    /**
     * Fills currentDate as year-month-day and currentTime as hours:minutes:seconds, zero-padding
     * each part to two digits, e.g. 9:05:07 becomes "09:05:07".
     */
    private void updateDateTime() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, so adding 1 turns index 2 into "3", which is then padded to
        // "03".
        String month = String.valueOf((c.get(Calendar.MONTH) + 1));
        if (month.length() < 2) {
            month = "0" + month;
        }
        String day = String.valueOf(c.get(Calendar.DATE));
        if (day.length() < 2) {
            day = "0" + day;
        }
        currentDate = new StringBuilder().append(c.get(Calendar.YEAR))
                .append("-").append(month).append("-").append(day).toString();
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        String minute = String.valueOf(c.get(Calendar.MINUTE));
        if (minute.length() < 2) {
            minute = "0" + minute;
        }
        String second = String.valueOf(c.get(Calendar.SECOND));
        if (second.length() < 2) {
            second = "0" + second;
        }
        currentTime = hour + ":" + minute + ":" + second;
    }


    /**
     * 获取验证码，60秒重试机制
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            // Timer ticks run on the timer's thread, so the counter and button label are changed
            // on the UI thread.
            runOnUiThread(new TimerTask() {
                @Override
                public void run() {
                    // Ticks go 60→59 at time zero, down to "1s" after 58 seconds; the tick at 59
                    // seconds resets the counter to 60, restores the label and cancels the timer.
                    if (countdownSeconds == 1) {
                        verifyCodeButton.setText("重新获取验证码");
                        countdownSeconds = COUNTDOWN_SECONDS;
                        countdownTimer.cancel();
                    } else {
                        countdownSeconds--;
                        verifyCodeButton.setText(countdownSeconds + "s");
                    }

                }
            });

        }
    }
}
