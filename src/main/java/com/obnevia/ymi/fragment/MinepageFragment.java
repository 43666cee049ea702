/*
 * Shows the signed-in user's account page and sends each menu row to another screen or to a
 * dialog. onCreateView reads the token and phone number from the "PersonalInfo" preferences. If a
 * token is present, a background task queues a Volley POST whose response fills the nickname,
 * verification labels, declaration and avatar, and stores the location values back into the same
 * preferences. Logout runs in two steps: the chat client's logout comes first, and only its
 * success callback starts the server logout, which clears the stored credentials and opens the
 * login screen. Any of the three server requests can answer with the error code "forbidden", and
 * each then calls handleForbiddenLogin. Screens started for result bring control back to
 * onActivityResult, which reloads the profile for some result codes.
 */
package com.obnevia.ymi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.MainpageTechListAdapter;
import com.obnevia.ymi.business.FindPassword;
import com.obnevia.ymi.business.HelpMe;
import com.obnevia.ymi.business.InviteFrendsActivity;
import com.obnevia.ymi.business.MineAccountCenter;
import com.obnevia.ymi.business.MineIdentify;
import com.obnevia.ymi.business.MineLogon;
import com.obnevia.ymi.business.MinePersonalinfo;
import com.obnevia.ymi.business.MyAttentionActivity;
import com.obnevia.ymi.business.OrderListActivity;
import com.obnevia.ymi.business.Setting;
import com.obnevia.ymi.business.TechSelector;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.model.TechInfo;
import com.obnevia.ymi.ui.ChatActivity;
import com.obnevia.ymi.util.CacheManager;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most String fields hold the last profile values read from the server. The response callbacks
 * below write them, and those callbacks assume the fragment is still attached, because they call
 * getActivity().
 */
public class MinepageFragment extends Fragment {

    private static final String TAG = MinepageFragment.class.getSimpleName();
    // UI references.
    ImageView headerView;
    TextView nicknameView;
    TextView declareView;
    Button personalInfoButton;
    TextView phoneView;
    TextView idStatusView;
    TextView studentStatusView;
    private int pageIndex;
    private Dialog confirmDialog;
    private Dialog forbiddenDialog;
    /**
     * Worked out once when the instance is created. saveBitmap writes its files into this
     * directory.
     */
    String ymiDirectory = Environment.getExternalStorageDirectory().getPath() + "/ymi";

    int pendingCount=0;
    /**
     * Incremented by countPhoneNumberOccurrences and never reset there, so a second call keeps
     * adding to the total from the first call.
     */
    int phoneCount=0;
    int pageSize=1;
    String[] stringSlotE = new String[20];
    String[] stringSlotF = new String[20];
    String[] stringSlotG = new String[20];
    String[] stringSlotH = new String[20];
    String[] stringSlotI = new String[20];
    String[] stringSlotJ = new String[20];
    String[] stringSlotK = new String[20];
    String[] stringSlotL = new String[20];
    String[] stringSlotM = new String[20];
    String[] stringSlotN = new String[20];
    String[] stringSlotO = new String[20];
    String[] stringSlotP = new String[20];
    String[] stringSlotQ = new String[20];
    String[] stringSlotR = new String[20];
    String[] stringSlotS = new String[20];
    String[] stringSlotT = new String[20];
    String[] stringSlotU = new String[20];

    private JsonObjectRequest currentRequest;
    private RequestQueue requestQueue;
    private DisplayImageOptions displayOptions;

    String draftText="";
    String phoneNumber="";
    String token="";
    /**
     * Starts as "0" and is replaced by the server's headimg value on each profile load.
     */
    String headImageUrl = "0";

    String zeroValue="0";
    String sex="";
    String spareB="";
    String interest="";
    String spareD="";
    String spareE="";
    String identification="";
    String student="";
    /**
     * Seeded from preferences in onCreateView, then overwritten by checkTechPublishQualify before
     * it decides whether the user may publish.
     */
    String checkit="";
    /**
     * The fields from nickname down to area are overwritten by loadMineInfo from each entry of the
     * server's perArr array.
     */
    String nickname = "";
    String declare="";
    String longitude="";
    String latitude="";
    String city="";
    String area="";

    private View contentView;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar;
    private MainpageTechListAdapter techAdapter;

    private List<TechInfo> techList = new ArrayList<TechInfo>();

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private boolean firstLocation = true;
    boolean updated = false;
    String[] extraValues = new String[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menumine_1, container, false);
        // The default head image covers three cases: while an image loads, when the URI is empty,
        // and when loading fails. Images are cached on disk but not in memory. RGB_565 stores 2
        // bytes per pixel instead of 4, and the fade-in lasts 100 ms.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_headimg).showImageForEmptyUri(R.drawable.default_headimg).
                showImageOnFail(R.drawable.default_headimg)
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100)).build();

        // Initialises the global ImageLoader singleton every time the view is created, using the
        // hosting activity as the context.
        initImageLoader(getActivity());

        ViewGroup submitItem = (ViewGroup) view.findViewById(R.id.item_submit);
        ViewGroup pubTechItem = (ViewGroup) view.findViewById(R.id.item_pubtech);
        ViewGroup verifyItem = (ViewGroup) view.findViewById(R.id.item_verify);
        ViewGroup orderItem = (ViewGroup) view.findViewById(R.id.item_order);
        ViewGroup settingItem = (ViewGroup) view.findViewById(R.id.item_setting);
        ViewGroup inviteItem = (ViewGroup) view.findViewById(R.id.item_invite);
        ViewGroup favoriteItem = (ViewGroup) view.findViewById(R.id.item_favorite);
        ViewGroup serviceItem = (ViewGroup) view.findViewById(R.id.item_service);
        ViewGroup helpItem = (ViewGroup) view.findViewById(R.id.item_help);
        ViewGroup clearCacheItem = (ViewGroup) view.findViewById(R.id.item_clearcache);
        ViewGroup exitItem = (ViewGroup) view.findViewById(R.id.item_exit);


        nicknameView = (TextView) view.findViewById(R.id.txt_nickname);
        headerView = (ImageView) view.findViewById(R.id.img_header);
        personalInfoButton = (Button) view.findViewById(R.id.img_personalinfo);
        idStatusView=(TextView)view.findViewById(R.id.txt_idconfirm);
        studentStatusView=(TextView)view.findViewById(R.id.txt_stconfirm);
        declareView=(TextView)view.findViewById(R.id.txt_declare);

        // Missing keys give empty strings, so a user who never logged in has an empty token and
        // the profile request below is skipped.
        SharedPreferences pref = getActivity().getSharedPreferences("PersonalInfo", getActivity().MODE_PRIVATE);
        phoneNumber = pref.getString("phonenum", "");
        token=pref.getString("token", "");
        checkit = pref.getString("checkit","");
        // Replaces the field's declared initial value, so a missing "serviceid" key leaves
        // serviceId empty.
        serviceId = pref.getString("serviceid","");

        // Only a non-empty token starts the profile load. Otherwise the views keep whatever the
        // layout gives them.
        if (token.length()>0) {
            MineInfoTask task = new MineInfoTask();
            task.execute(new String[]{"ReadMineInfo", token});
        }

        favoriteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyAttentionActivity.class);
                startActivity(intent);
            }
        });

        // Reads "serviceid" again at click time, so an id stored after the view was built is still
        // used as the chat partner.
        serviceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getActivity().getSharedPreferences("PersonalInfo", getActivity().MODE_PRIVATE);
                serviceId = pref.getString("serviceid","");

                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", serviceId);
                startActivity(intent);

            }
        });

        // Started for result so that onActivityResult can reload the profile after the user edits
        // it.
        personalInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MinePersonalinfo.class);
                startActivityForResult(intent,0);
            }
        });

        orderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderListActivity.class);
                startActivityForResult(intent,0);
            }
        });

        // Builds a new confirm dialog on every click and stores it in confirmDialog, the field
        // that the clear-cache dialog also reuses.
        exitItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmDialog = DialogHelper.createConfirmDialog(
                        getActivity(),
                        "提示",
                        "你确定要退出登录吗?",
                        "确定",
                        "取消", new MapEventListener() {

                            @Override
                            public void dispatch(int eventType, Object... parameters) {
                                switch (eventType) {
                                    case R.id.confirm:
                                        confirmDialog.dismiss();

                                        // The server logout runs only from onSuccess. If the chat
                                        // client reports an error, nothing else happens: the
                                        // stored token stays and the page remains.
                                        EMClient.getInstance().logout(true, new EMCallBack() {

                                            @Override
                                            public void onSuccess() {

                                                // Started from the chat SDK's callback. The task
                                                // only queues the logout request, so the real work
                                                // happens in logout2's response listener.
                                                LogoutTask task = new LogoutTask();
                                                task.execute(new String[]{"Logout",token});
                                            }

                                            @Override
                                            public void onProgress(int progress, String status) {

                                            }

                                            @Override
                                            public void onError(int code, String message) {
                                            }
                                        });

                                        break;
                                    case R.id.cancel:
                                        confirmDialog.dismiss();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });

                confirmDialog.show();
            }
        });

        // Asks the server for qualification on each click instead of trusting the cached checkit
        // value.
        pubTechItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTechPublishQualify(token);
            }
        });

        helpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HelpMe.class);
                startActivityForResult(intent,0);
            }
        });

        verifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), MineIdentify.class);
                startActivityForResult(intent,0);
            }
        });

        inviteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), InviteFrendsActivity.class);
                startActivity(intent);

            }
        });

        settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Setting.class);
                startActivityForResult(intent,0);

            }
        });

        // Opens the account centre for result, so its result code can trigger a profile reload.
        submitItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MineAccountCenter.class);

                startActivityForResult(intent,0);
            }
        });

        // 清理缓存
        clearCacheItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog();
            }
        });

        return view;
    }

    /**
     * Initial value only. onCreateView replaces it with the stored "serviceid" before any click
     * can read it.
     */
    private String serviceId ="YOUR_SERVICE_USER_ID";

    /**
     * The cache size is read once, when the dialog is built, and the text does not change while
     * the dialog is open. Events other than confirm and cancel are ignored. Only confirm clears
     * the cache directory.
     */
    private void showClearCacheDialog() {

        confirmDialog = DialogHelper.createConfirmDialog(getActivity(),
                "确定要清理缓存\n", "缓存大小:" + CacheManager.getInstance().getCacheSize(), "清理",
                "取消",new MapEventListener(){
                    @Override
                    public void dispatch(int eventType, Object... parameters) {
                        switch (eventType){

                            case R.id.confirm:
                                confirmDialog.dismiss();
                                CacheManager.getInstance().clearCacheDirectory();
                                break;
                            case R.id.cancel:
                                confirmDialog.dismiss();
                                break;
                        }
                    }
                });
        confirmDialog.show();

    }

    /**
     * Called from MineInfoTask's background thread. It only builds the POST and queues it, so it
     * returns at once, and all parsing and view updates happen later in the listener. The branch
     * is chosen by looking for the text 30001, then 30000, anywhere in the serialised response. A
     * response containing neither is silently ignored.
     */
    public void loadMineInfo(String tokenString)
    {
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", tokenString);

        JsonPostRequest postRequest = new JsonPostRequest(1, "https://www.service.example/client/user/areadowninfo.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            List<Map<String,String>> list = new ArrayList<Map<String,String>>();

                            if(response.toString().contains("30001"))
                            {
                                // The "data" value is read as a string and parsed again, and
                                // inside it "perArr" is read the same way as an array.
                                JSONObject array = new JSONObject(response.toString());
                                String data = array.getString("data");
                                JSONObject jsonObject=new JSONObject(data);
                                JSONArray jsonArray=new JSONArray(jsonObject.getString("perArr"));

                                // Each entry overwrites the same fields and views, so with two
                                // entries the second one's nickname and avatar stay on screen. An
                                // empty array changes nothing. A missing key in entry i throws
                                // into the catch below, so the entries before i remain applied.
                                for(int i=0;i<jsonArray.length();i++)
                                {
                                    jsonObject=jsonArray.getJSONObject(i);
                                    phoneNumber=jsonObject.getString("phonenum");
                                    nickname=jsonObject.getString("nickname");
                                    headImageUrl=jsonObject.getString("headimg");

                                    declare=jsonObject.getString("declare");
                                    longitude=jsonObject.getString("longitude");
                                    latitude=jsonObject.getString("latitude");
                                    city=jsonObject.getString("city");
                                    area=jsonObject.getString("area");

                                    sex=jsonObject.getString("sex");
                                    interest=jsonObject.getString("interest");
                                    identification=jsonObject.getString("identification");
                                    student=jsonObject.getString("student");

                                    //更新用户名
                                    nicknameView.setText(nickname);
                                    // The check uses contains rather than equality: "1" or "10"
                                    // shows the verified label, while "0" or "" shows the
                                    // unverified one. The student check below follows the same
                                    // rule.
                                    if (identification.contains("1")) {
                                        idStatusView.setText("身份已认证");
                                    } else {
                                        idStatusView.setText("身份未认证");
                                    }
                                    if (student.contains("1")) {
                                        studentStatusView.setText("学生已认证");
                                    } else {
                                        studentStatusView.setText("学生未认证");
                                    }

                                    //更新宣言
                                    declareView.setText(declare);

                                    //更新头像
                                    System.out.println("服务器返回的头像："+headImageUrl);

                                    // Binding Glide to this fragment ties the image request to the
                                    // fragment's lifecycle.
                                    Glide.with(MinepageFragment.this).load(headImageUrl).into(headerView);


                                    // Only the location fields are persisted here. commit writes
                                    // synchronously, and its boolean result is not checked.
                                    SharedPreferences pref =
                                            getActivity().getSharedPreferences("PersonalInfo",getActivity().MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("longitude",longitude);
                                    editor.putString("latitude",latitude);
                                    editor.putString("city",city);
                                    editor.putString("area",area);
                                    editor.commit();
                                }

                            } else if (response.toString().contains("30000")) {
                                // Failure branch. An errorcode of exactly "forbidden" forces the
                                // stored session out. Any other code only shows a toast.
                                JSONObject array = new JSONObject(response.toString());
                                String errorCode = array.getString("errorcode");
                                if (TextUtils.equals(errorCode,"forbidden")) {
                                    handleForbiddenLogin();
                                } else {
                                    Toast.makeText(getActivity(), "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                Log.d("Response: ", error.toString());
            }

        });
        // Queued through RequestManager's shared instance rather than the requestQueue field.
        RequestManager.getInstance(getActivity()).addRequest(postRequest);

    }

    /**
     * Counts the occurrences of "phonenum" by recursion. Each match increments phoneCount and
     * recurses on the text after the match, and the outermost call returns phoneCount once the
     * deepest call finds none. For example, "phonenum:1,phonenum:2" starting from 0 goes to 1,
     * then 2, and the last call on ":2" returns 0, so the top call returns 2. A null argument
     * throws a NullPointerException.
     */
    public int countPhoneNumberOccurrences(String txt)
    {
        String temp;
        int result = 0;

        if(txt.indexOf("phonenum")!=-1)
        {

            if(txt.indexOf("phonenum")!=-1)
            {
                ++phoneCount;
                // Adding 8, the length of "phonenum", moves past the matched word so the next
                // search starts after it.
                temp=txt.substring(txt.indexOf("phonenum")+8);
                countPhoneNumberOccurrences(temp);
                result = phoneCount;
            }

        }
        return result;
    }

    /**
     * Sets up the global Universal Image Loader instance. Thread priority is 3. Only one decoded
     * size per image URI is kept in memory. LIFO order means the most recently queued display task
     * is loaded first, and debug logging is turned on.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();

        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize the image loader with this configuration
        ImageLoader.getInstance().init(config.build());

    }

    /**
     * Every screen here is started with request code 0, so requestCode is not checked. Only result
     * codes 50, 100 and 150 reload the token and fetch the profile again, and any other code
     * leaves the page unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == 50) || (resultCode == 100) || (resultCode == 150)) {

            SharedPreferences pref =  getActivity().getSharedPreferences("PersonalInfo", getActivity().MODE_PRIVATE);
            phoneNumber = pref.getString("phonenum", "");
            token = pref.getString("token", "");

            if (token.length()>0) {
                MineInfoTask task = new MineInfoTask();
                task.execute(new String[]{"ReadMineInfo",token});
            }
        }
    }

    /**
     * Runs loadMineInfo off the main thread. That call only queues a Volley request, so the task
     * ends before the response arrives, and the response is handled apart from the task.
     */
    private class MineInfoTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return loadMineInfoInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            reportResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            reportProgress(progresses);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String loadMineInfoInBackground(String... cmd) {
            String retString = "";

            try {
                // Commands are matched with contains. "ReadMineInfo" loads the profile with cmd[1]
                // as the token, "Msg" simply returns "Msg", and anything else returns the empty
                // string.
                if (cmd[0].contains("ReadMineInfo")) {
                    loadMineInfo(cmd[1]);
                    retString = "ReadMinePageOver";
                } else if (cmd[0].contains("Msg")) {
                    retString = "Msg";
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            return retString;
        }

        protected void reportProgress(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        /**
         * Only logs. The body of the result check is empty, so the result string has no further
         * effect.
         */
        protected void reportResult(String result) {
            Log.i(TAG, "onPostExecute(Result result) called");

            if(result.contains("ReadFirstPageOver")) {
            }
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }

    /**
     * Blocks on network I/O, so it must be called off the main thread. The 6000 ms timeout covers
     * connecting only. Any exception, and any stream BitmapFactory cannot decode, gives null.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL
                    .openConnection();

            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(true);
            InputStream is = conn.getInputStream();//获得图片的数据流
            try {
                bitmap = BitmapFactory.decodeStream(is);//读取图像数据
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Creates only the last directory level with mkdir, so it relies on the external storage root
     * existing. createNewFile does nothing if the file is already there, and the output stream
     * then overwrites its contents. The JPEG is written at quality 50. The absolute path is
     * returned whether or not the write succeeded, and a null bitmap throws a NullPointerException
     * that escapes the two catches after finally closes the stream.
     */
    private String saveBitmap(Bitmap bitmap,String bitName) {

        FileOutputStream fOut = null;

        File dirFile = new File(ymiDirectory);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        File file = new File(dirFile,bitName);
        try {
            file.createNewFile();
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            fOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file.getAbsolutePath();

    }

    /**
     * Runs logout2 in the background. The task's result is the empty string on every path, because
     * the outcome is handled in logout2's response listener.
     */
    private class LogoutTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return logoutInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            reportResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            reportProgress(progresses);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String logoutInBackground(String... cmd) {
            String retString = "";
            try {
                // Matched with contains, so any command containing "Logout" sends cmd[1] as the
                // token.
                if (cmd[0].contains("Logout")) {
                    logout2(cmd[1]);
                }
                return retString;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return "";
        }

        protected void reportProgress(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        protected void reportResult(String result) {
            Log.i(TAG, "onPostExecute(Result result) called");
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }


    /**
     * Queues the server logout. If the response text contains 67111, the four preference keys are
     * cleared and the login screen opens with Entrance "Mine". The stored "phonenum" and the
     * in-memory token field are left as they are. If it contains 67110, the errorcode decides
     * between a forced logout and a toast.
     */
    public void logout2(String token)
    {
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", token);

        JsonPostRequest postRequest = new JsonPostRequest(1, "https://www.service.example/client/user/alogout.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if(response.toString().contains("67111"))
                            {
                                SharedPreferences pref = getActivity().getSharedPreferences("PersonalInfo", getActivity().MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("headimg", "");
                                editor.putString("username", "");
                                editor.putString("roletype", "");
                                editor.putString("token", "");
                                // Written synchronously, so the token is gone before the login
                                // screen starts.
                                editor.commit();

                                Intent intent = new Intent();
                                intent.putExtra("Entrance","Mine");
                                intent.setClass(getActivity(), MineLogon.class);
                                startActivityForResult(intent, 0);


                            } else if (response.toString().contains("67110")) {
                                JSONObject array = new JSONObject(response.toString());
                                String errorCode = array.getString("errorcode");
                                if (TextUtils.equals(errorCode,"forbidden")) {
                                    handleForbiddenLogin();
                                } else {
                                    Toast.makeText(getActivity(), "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                Log.d("Response: ", error.toString());
            }

        });
        RequestManager.getInstance(getActivity()).addRequest(postRequest);
    }

    //Check techPublish qualify
    public void checkTechPublishQualify(String token) {

        Map<String,String> params = new HashMap<String,String>();
        params.put("token", token);

        JsonPostRequest postRequest = new JsonPostRequest(
                1,
                "https://www.service.example/client/user/areadqualifyinfo.php",
                params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.toString().contains("70001")) {
                                JSONObject array = new JSONObject(response.toString());
                                String data = array.getString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("qualArr"));

                                jsonObject = jsonArray.getJSONObject(0);
                                // Updates the field as well, so the cached value matches the
                                // server's latest answer.
                                checkit = jsonObject.getString("checkit");

                                if (TextUtils.equals(checkit, "1")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("Entrance","TechPublish");
                                    intent.setClass(getActivity(), TechSelector.class);
                                    startActivityForResult(intent, 0);
                                } else {
                                    Toast.makeText(getActivity(), "身份认证后才能发布技能!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), MineIdentify.class);
                                    startActivityForResult(intent, 0);
                                }

                            } else if (response.toString().contains("70000")) {
                                JSONObject array = new JSONObject(response.toString());
                                String errorCode = array.getString("errorcode");
                                if (TextUtils.equals(errorCode,"forbidden")) {
                                    handleForbiddenLogin();
                                } else {
                                    Toast.makeText(getActivity(), "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(),"网络出错或服务器异常",Toast.LENGTH_SHORT).show();
                Log.d("Response: ", error.toString());
            }
        }
        );

        RequestManager.getInstance(getActivity()).addRequest(postRequest);
    }

    /**
     * Shared by all three request handlers for the "forbidden" error code. It clears the same four
     * preference keys as a successful logout, then shows a dialog: confirm opens MineLogon with
     * Entrance "Token", and cancel opens FindPassword. It uses its own forbiddenDialog field, so
     * an open confirmDialog reference is not overwritten.
     */
    public void handleForbiddenLogin() {
        SharedPreferences pref =
                getActivity().getSharedPreferences("PersonalInfo",getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("headimg", "");
        editor.putString("username", "");
        editor.putString("roletype", "");
        editor.putString("token", "");
        // The keys are cleared before the dialog appears, so a later launch finds no stored token
        // even if the dialog is dismissed another way.
        editor.commit();

        forbiddenDialog = DialogHelper.createConfirmDialog(getActivity(), "提示", "您的账号已在其他设备上登录", "确定", "找回密码", new MapEventListener() {
            @Override
            public void dispatch(int eventType, Object... parameters) {
                switch (eventType) {
                    case R.id.confirm:
                        forbiddenDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("Entrance", "Token");
                        intent.setClass(getActivity(), MineLogon.class);
                        startActivityForResult(intent, 0);
                        break;

                    case R.id.cancel:
                        forbiddenDialog.dismiss();
                        // The intent variable declared in the confirm case is still in scope here,
                        // because all cases share the switch's block. It is given a new value
                        // instead of being declared again.
                        intent = new Intent();
                        intent.setClass(getActivity(), FindPassword.class);
                        startActivityForResult(intent, 0);
                        break;

                    default:
                        break;
                }
            }
        });
        forbiddenDialog.show();
    }

}
