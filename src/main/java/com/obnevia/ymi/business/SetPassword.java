/*
 * Runs the password step of sign-up. It takes the phone number and sex passed in by the previous
 * screen, checks the two typed passwords, and posts them with device and push identifiers to the
 * registration endpoint. On a matching reply it stores the returned phone, token and encoded
 * password in the "PersonalInfo" preferences, logs into the chat client with the returned
 * credentials, and opens SetPersonalInfo for a result. The progress bar is shown and hidden only
 * through PasswordHandler messages: 1 before the request, and 0 on every way the request can end.
 * A result code of 100 from the next screen is passed back to this screen's caller.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.InputType;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.redpacketsdk.utils.PasswordEncoder;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.util.Validator;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetPassword extends Activity {
    String channel;
    ProgressDialog progressDialog = null;
    String phoneNum;
    String password;
    String confirmPassword;
    /**
     * date and time are filled by fillDateTime as zero-padded text; imei is read in register just
     * before the request is built.
     */
    String date, time,imei;
    Timer timerTask;
    TimerTask timerTask2;
    /**
     * token, easeId and easePassword start empty and are overwritten from the server reply before
     * the chat login reads them.
     */
    String token = "";
    String easeId = "";
    String easePassword = "";
    ArrayList<HashMap<String, Object>> dataList = null;
    ListView listView = null;
    /**
     * Holds the screen height in pixels, set in onCreate.
     */
    int timer;
    String registeredPhone;
    EditText passwordEdit;
    EditText confirmEdit;
    ImageView eyeImage;
    /**
     * Stays false until the eye icon is first tapped; the toggle flips this flag and both fields'
     * input types together.
     */
    boolean passwordVisible=false;
    String sex,jpushId;
    Bundle extras;
    private ProgressBar progressBar;
    /**
     * Created during field initialization on the main thread, so it is bound to the main looper
     * and handles messages sent from any thread there.
     */
    private PasswordHandler handler = new PasswordHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parses at most the first three characters of the release string as a float. "4.4.2"
        // gives 4.4 and "10" gives 10.0, while "2.3.7" gives 2.3, which fails the check below. A
        // release string that is not numeric in those characters throws NumberFormatException
        // here.
        float sysVersion = Float.valueOf(Build.VERSION.RELEASE.substring(0,
                Math.min(3, Build.VERSION.RELEASE.length())).trim());
        if (sysVersion > 2.3) {
            // The thread policy only logs disk and network access. The VM policy below ends the
            // process on a leaked SQLite object because of penaltyDeath.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                    .build());
        }

        // Must come before setContentView, since a window feature requested after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 获取屏幕的高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        timer =dm.heightPixels;// 高度
        setContentView(R.layout.setpassword);

        Button confirm = (Button) findViewById(R.id.bt_confirm);
        passwordEdit = (EditText) findViewById(R.id.edt_password1);
        confirmEdit = (EditText) findViewById(R.id.edt_password2);
        ImageView eye=(ImageView)findViewById(R.id.img_openeye) ;
        final ImageView eyeView=eye;
        ViewGroup back=(ViewGroup)findViewById(R.id.item_back);
        final ViewGroup backView=back;
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        extras = getIntent().getExtras();
        // Message 0 hides the progress bar so the screen starts without it; the message is handled
        // once the main looper runs after onCreate.
        handler.sendEmptyMessage(0);

        // 读取本程序的共享参数
        SharedPreferences prefs = getSharedPreferences("PersonalInfo", 0);
        // 读取手机号
        String phonenum = prefs.getString("phonenum", "");
        // Empty string when no push id was saved; it is sent as-is in the request.
        jpushId=prefs.getString("jpushid","");

        // 获取前个界面传来的手机号码和性别
        if (extras != null) {
            // Both stay null if the intent carried no extras, and are then put into the request
            // params as null.
            this.phoneNum = extras.getString("PhoneNum");
            this.sex=extras.getString("Sex");
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the variation between PASSWORD and VISIBLE_PASSWORD masks or reveals
                // the text in both fields at once, keeping them in step.
                if (passwordVisible)
                {
                    passwordVisible=false;
                    eyeView.setImageResource(R.drawable.eyeclickclose);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmEdit.setText(confirmEdit.getText().toString());
                    confirmEdit.setText(confirmEdit.getText().toString());
                }
                else if (!passwordVisible)
                {
                    passwordVisible=true;
                    eyeView.setImageResource(R.drawable.eyeclickopen);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取网络状态
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // A missing or unavailable active network stops the click with a toast before any
                // input is read.
                if (activeNetworkInfo == null
                        || !activeNetworkInfo.isAvailable()) {
                    Toast.makeText(SetPassword.this, "网络未连接，请检查网络",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 获取密码和确认密码
                    password = passwordEdit.getText().toString();
                    confirmPassword = confirmEdit.getText().toString();
                    // Checks run in order: the Validator rule, then an exact match of both
                    // entries, then the length check. Only the first failing check is reported.
                    if (!Validator.isValidPassword(password)){
                        Toast.makeText(SetPassword.this, "密码为6-12位字母或数字，请重新输入",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (isSameText(password,confirmPassword))
                    {
                        // Bounds are inclusive: lengths 6 and 12 pass, while 5 and 13 are
                        // rejected.
                        if (password.length() < 6 || password.length() > 12) {
                            Toast.makeText(SetPassword.this, "密码长度不对，请重新输入",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The bar is shown before the request is queued; every outcome in
                            // register sends message 0 to hide it again.
                            handler.sendEmptyMessage(1);
                            register();
                        }
                    }
                    else
                    {
                        Toast.makeText(SetPassword.this, "两次输入的密码不一致，请重新输入",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child result of 100 finishes this screen and
        // hands 100 on with an empty intent.
        if(resultCode==100)
        {
            Intent intent = new Intent();
            //设置返回数据
            this.setResult(100, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the screen; auto-repeat events and other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares character by character after a length check. For example, "abc123" and "abc124"
     * have equal lengths but differ at index 5, so the result is false. Two empty strings return
     * true. A null argument throws NullPointerException; the click handler always passes strings
     * from getText().toString().
     */
    public static boolean isSameText(String str1, String str2) {
        if (str1.length() == str2.length()) {
            for (int i = 0; i < str1.length(); i++) {
                if (str1.charAt(i) != str2.charAt(i)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
    /**
     * 注册
     */
    public void register() {
        // Date and time are filled before the request is built.
        fillDateTime();
        channel = this.getString(R.string.channel);
        // "phone" is the telephony service name; the device id read here is sent as the imei
        // parameter.
        this.imei = ((TelephonyManager)this.getSystemService("phone")).getDeviceId();

        // Form fields posted to the server; values left null, such as a missing sex, are handed to
        // JsonPostRequest unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phonenum",phoneNum);
        params.put("pswd", password);
        params.put("sex", sex);
        params.put("imei", imei);
        params.put("cid",channel);
        params.put("jiguangid",jpushId);

        // The outcome is chosen by searching the whole reply text for a code. A reply containing
        // "40011" takes the login path, "40010" reports an existing account, and anything else
        // shows a generic error. Because the whole text is searched, the code can match inside any
        // field.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST,"https://api.example/client/user/aregister.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String str=response.toString();
                    if (str.indexOf("40011")!=-1)
                    {
                        // 返回数据解析
                        Toast.makeText(SetPassword.this,
                                "注册成功，请补充个人资料!", Toast.LENGTH_SHORT).show();
                        // Expects "data" to hold a JSON array whose first object carries phonenum,
                        // token, easeid and easepswd. A missing key or an empty array throws,
                        // which falls to the catch below.
                        JSONObject job = new JSONObject(response.toString());
                        String jsonString = job.getString("data");
                        JSONArray array = new JSONArray(jsonString);
                        job = array.getJSONObject(0);
                        registeredPhone = job.getString("phonenum");
                        token = job.getString("token");
                        easeId = job.getString("easeid");
                        easePassword = job.getString("easepswd");
                        // 获取本程序共享参数prefs
                        SharedPreferences prefs = getSharedPreferences("PersonalInfo",
                                0);
                        // 保存手机号
                        SharedPreferences.Editor editor = prefs.edit();
                        // The stored phone is the one the server returned. The password is stored
                        // only in encoded form.
                        editor.putString("phonenum", registeredPhone);
                        editor.putString("token", token);
                        editor.putString("password", PasswordEncoder.encode(password));
                        // 保存token
                        editor.putString("token", token);
                        // 保存密码
                        editor.putString("password", PasswordEncoder.encode(password));
                        // commit writes synchronously, so the values are saved before the chat
                        // login starts.
                        editor.commit();

                        // Chat login uses the server-issued id and password, not the password the
                        // user typed.
                        EMClient.getInstance().login(easeId,easePassword, new EMCallBack() {

                            @Override
                            public void onSuccess() {
                                // Hides the bar before the next screen opens, since this activity
                                // stays underneath it.
                                handler.sendEmptyMessage(0);
                                EMClient.getInstance().groupManager().loadAllGroups();
                                EMClient.getInstance().chatManager().loadAllConversations();
                                AppContext.getInstance().setEaseId(easeId);
                                Intent intent = new Intent();
                                intent.putExtra("PhoneNum", registeredPhone);
                                intent.putExtra("Token", token);
                                intent.putExtra("EaseID", easeId);
                                intent.putExtra("EasePSW", easePassword);
                                intent.putExtra("Sex", sex);
                                intent.setClass(SetPassword.this, SetPersonalInfo.class);
                                // Uses request code 0; the result returns through
                                // onActivityResult, where only result code 100 is acted on.
                                startActivityForResult(intent, 0);

                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(final int code, final String message) {
                                // The toast and hide message are posted through runOnUiThread, so
                                // they run on the main thread whatever thread the callback uses.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        handler.sendEmptyMessage(0);
                                        Toast.makeText(getApplicationContext(),
                                                "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                    else if (str.indexOf("40010")!=-1)
                    {
                        // An existing account leaves the screen open so the user can go back and
                        // change the number.
                        handler.sendEmptyMessage(0);
                        Toast.makeText(SetPassword.this, "账号已存在!",
                                Toast.LENGTH_SHORT).show();

                    }
                    else
                    {
                        handler.sendEmptyMessage(0);
                        Toast.makeText(SetPassword.this, "网络出错或服务器异常",
                                Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    // Any parsing failure, such as a non-array "data" or a missing key, ends here
                    // with the bar hidden and a generic toast.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                    Toast.makeText(SetPassword.this, "网络出错或服务器异常",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP errors land here; the error text goes only to the debug log.
                handler.sendEmptyMessage(0);
                Toast.makeText(SetPassword.this, "网络出错或服务器异常",
                        Toast.LENGTH_SHORT).show();
                Log.d("Response: ",error.toString());

            }
        });
        // Queuing is asynchronous: register returns at once, and the outcome arrives later in the
        // listeners above.
        RequestManager.getInstance(this).addRequest(jsObjRequest);
    }

    /**
     * Builds date as year-month-day and time as hour:minute:second, padding each part below 10
     * with a leading zero. Calendar months start at 0, so index 2 becomes "03". Hours come from
     * the 24-hour field, so 9 becomes "09" and 21 stays "21".
     */
    private void fillDateTime() {
        Calendar calendar = Calendar.getInstance();
        //获取当前月
        Integer month = calendar.get(Calendar.MONTH) + 1;
        String temp = String.valueOf(month);
        if (temp.length() < 2) {
            temp = "0" + temp;
        }
        String temp2 = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (temp2.length() < 2) {
            temp2 = "0" + temp2;
        }
        String temp3 = String.valueOf(calendar.get(Calendar.YEAR));
        date = temp3 + "-" + temp + "-" + temp2;

        Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
        //获取当前小时
        temp = String.valueOf(hour);
        if (temp.length() < 2) {
            temp = "0" + temp;
        }
        // The hour variable is reused for the minute and second values.
        hour = calendar.get(Calendar.MINUTE);
        //获取分
        temp2 = String.valueOf(hour);
        if (temp2.length() < 2) {
            temp2 = "0" + temp2;
        }
        //获取秒
        hour = calendar.get(Calendar.SECOND);
        temp3 = String.valueOf(hour);
        if (temp3.length() < 2) {
            temp3 = "0" + temp3;
        }
        // Example: hour 7, minute 5 and second 30 give "07:05:30".
        time = temp + ":" + temp2 + ":" + temp3;
    }

    /**
     * Matches zero or more ASCII digits, so an empty string returns true. A match also shows a
     * toast.
     */
    public boolean isDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);

        if (isNum.matches()) {
            Toast.makeText(SetPassword.this, "输入的是数字", Toast.LENGTH_SHORT)
                    .show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches zero or more ASCII letters, so an empty string also returns true; no toast is shown.
     */
    public boolean isLetters(String str) {
        Pattern pattern = Pattern.compile("[a-zA-Z]*");
        Matcher isNum = pattern.matcher(str);

        return isNum.matches();
    }

    /**
     * UI主线程Handler类
     */
    private static class PasswordHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued. Each
         * message re-reads it and is dropped if it is gone.
         */
        private final WeakReference<SetPassword> activity;

        public PasswordHandler(SetPassword activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is collected or finishing are ignored, so
            // late request callbacks touch no views.
            if (activity.get() != null && !activity.get().isFinishing()) {
                switch (msg.what) {
                    // INVISIBLE keeps the bar's layout space, so the screen does not shift when
                    // the bar reappears.
                    case 0:
                        if (activity.get().progressBar != null) {
                            activity.get().progressBar.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        if (activity.get().progressBar != null) {
                            activity.get().progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    default: break;
                }
                super.handleMessage(msg);
            }
        }

    }
}
