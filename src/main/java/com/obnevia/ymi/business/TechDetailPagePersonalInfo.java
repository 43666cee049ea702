/*
 * Shows another user's profile and that user's list of posted items, fetched by one POST request
 * keyed on an ID passed in through the launching intent. onCreate reads the extras, then starts a
 * background task that only enqueues the request. The response listener parses the user section
 * into the instance fields, builds a TechListAdapter from the item array, and fills the header
 * views. It derives an age and a two-way table lookup from the user's date string. Tapping a row
 * opens TechDetailPage with that row's fields.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.TechListAdapter;
import com.obnevia.ymi.model.TechListItem;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter built in requestPersonalInfo registers this activity as its click listener, so row
 * taps arrive at onItemClick with the row position.
 */
public class TechDetailPagePersonalInfo extends Activity implements TechListAdapter.OnItemClickListener {
    private static final String TAG = "ContentValues";

    ImageView headImageView;
    LinearLayout.LayoutParams containerParams;
    LinearLayout containerLayout, itemLayout = null;
    /**
     * Filled in onCreate from the default display's metrics and passed to every TechListAdapter
     * this activity creates.
     */
    int screenHeight;
    float density;
    ImageView[] imageViews;
    int pageIndex = 0;
    /**
     * Comes from the "EaseId" intent extra and is sent as the "easeid" form field; it stays null
     * when the intent has no extras.
     */
    String easeId;
    /**
     * These defaults remain when the response's person array is empty; age "0" has length 1, so it
     * fails the length-10 check and both age and constellation display blank.
     */
    String phoneNum = "", tempValue = "", nickname = "", headImageUrl = "0", count = "0",
            age = "0", declaration = "", infoPublic = "", remark = "", sex = "", vocation = "", tag = "", interest = "",address = "",nameBackup = ""
            , identification = "", studentStatus = "", workplace = "", company = "", constellation = "", education = "",
            income = "", city = "",area = "";
    int selectedIndex = 0;
    /**
     * Starts as the "PID" extra, is overwritten by the response's "pid", and is stamped on every
     * list item built from the response.
     */
    String personId = "";
    ArrayList<HashMap<String, Object>> itemData = null;
    ListView listView, secondListView = null;
    TechListAdapter adapter = null;
    String appDir;

    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    /**
     * Indexed by month minus one; column 0 applies before that month's cutoff day and column 1 on
     * or after it.
     */
    private String[][] constellationTable =
            { {"摩羯座", "水瓶座"}, {"水瓶座", "双鱼座"}, {"双鱼座", "白羊座"},
                    { "白羊座", "金牛座"}, { "金牛座", "双子座"}, { "双子座", "巨蟹座"},
                    {"巨蟹座", "狮子座"}, {"狮子座", "处女座"}, { "处女座", "天秤座"}, { "天秤座",
                    "天蝎座"}, { "天蝎座", "射手座"}, { "射手座", "摩羯座"}};
    /**
     * Cutoff day for each month, using the same month-minus-one index as the table above, so both
     * arrays must keep twelve entries in matching order.
     */
    private int[] constellationCutoffDays = { 20, 19, 21, 20, 21, 22, 23, 23,
            23, 24, 23, 22 };

    /* 后台异步线程 */
    private class LoadPersonalInfoTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute(Result result) called");
        }

        /**
         * Runs on a worker thread but only builds and enqueues the request, so it returns as soon
         * as the request is queued. Parsing and view updates happen later in the response
         * listener, which is why this always returns null and onPostExecute only logs.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                requestPersonalInfo(easeId);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read before the layout is set; the value is only consumed later, when the adapter is
        // built.
        screenHeight = dm.heightPixels;
        setContentView(R.layout.techpersonalpage);
        listView = (ListView) findViewById(R.id.lv_mytechlist);
        appDir = Environment.getExternalStorageDirectory().getPath()+"/ymi";
        // Every placeholder case (loading, empty URI, failure) uses the same default head image.
        // RGB_565 stores two bytes per pixel instead of four.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_headimg)
                .showImageForEmptyUri(R.drawable.default_headimg)
                .showImageOnFail(R.drawable.default_headimg)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
        // The extras must be read before the task starts, because doInBackground reads the easeId
        // field.
        Bundle bFromMainPageIntent = this.getIntent().getExtras();
        if (bFromMainPageIntent != null) {
            easeId = bFromMainPageIntent.getString("EaseId");
            personId = bFromMainPageIntent.getString("PID");
        }
        new LoadPersonalInfoTask().execute();
        // The back area simply finishes this activity and returns to whatever launched it.
        ViewGroup vgItemBack = (ViewGroup) this.findViewById(R.id.item_back);
        vgItemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TechDetailPagePersonalInfo.this.finish();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        SharedPreferences sPrefs = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
        String phonenum = sPrefs.getString("phonenum", "");
        // A click can only arrive after the adapter has been created and set, so adapter is
        // non-null here; position indexes the adapter's own item list.
        TechListItem item = adapter.getItem(position);

        Intent intent = new Intent();
        intent.setClass(TechDetailPagePersonalInfo.this, TechDetailPage.class);
        Bundle bTransparent = new Bundle();
        // "Entrance" tells the detail page it was opened from somewhere other than the main page;
        // the remaining extras copy the tapped row's fields.
        bTransparent.putString("Entrance", "NotMainPage");
        bTransparent.putString("PhoneNum", item.getPhoneNum());
        bTransparent.putString("TechModel", item.getTechModel());
        bTransparent.putString("TechName", item.getTechName());
        bTransparent.putString("PTID", item.getPtid());
        bTransparent.putString("PID", item.getPid());
        bTransparent.putString("Longitude", item.getLongitude());
        bTransparent.putString("Latitude", item.getLatitude());
        intent.putExtras(bTransparent);
        startActivity(intent);

    }

    /**
     * Builds a POST with the single field "easeid" and hands it to the request queue. The success
     * listener does all parsing and view work, and the error listener only shows a toast and logs.
     */
    private void requestPersonalInfo(String easeid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("easeid", easeid);
        String url = "https://app.example/client/user/areadpersonalinfobyeaseid.php";
        JsonPostRequest pDetailRequest = new JsonPostRequest(Request.Method.POST,
                url, map,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The status is detected by searching the whole serialized response
                            // for "40011"; a text containing "20000" instead shows an error toast,
                            // and any other response is ignored.
                            if (response.toString().contains("40011")) {
                                List<TechListItem> listOfTech = new ArrayList<TechListItem>();
                                // Captured once so the age calculation below uses the current
                                // year.
                                Calendar c = Calendar.getInstance();
                                String retValues = response.toString();
                                // "data" and its four members are read as strings and re-parsed. A
                                // missing key makes getString throw, which the catch at the bottom
                                // of this listener absorbs, skipping all later view updates.
                                JSONObject objectValues = new JSONObject(retValues);
                                String data = objectValues.getString("data");
                                JSONObject objectData = new JSONObject(data);
                                String perArr = objectData.getString("perArr");
                                String techlistArr = objectData.getString("techlistArr");
                                String auctionlistArr = objectData.getString("auctionlistArr");
                                String guesslistArr = objectData.getString("guesslistArr");
                                // Each element overwrites the same fields, so with several entries
                                // only the last one's values are shown.
                                if (perArr.length() > 0) {
                                    JSONArray PerArray = new JSONArray(perArr);
                                    for (int i = 0; i < PerArray.length(); ++i) {
                                        JSONObject jObject = PerArray.getJSONObject(i);
                                        phoneNum = jObject.getString("phonenum");
                                        personId = jObject.getString("pid");
                                        nickname = jObject.getString("nickname");
                                        headImageUrl = jObject.getString("headimg");
                                        declaration = jObject.getString("declare");
                                        infoPublic = jObject.getString("userinfopublic");
                                        age = jObject.getString("age");
                                        sex = jObject.getString("sex");
                                        vocation = jObject.getString("vocation");
                                        city = jObject.getString("city");
                                        area = jObject.getString("area");
                                        identification = jObject.getString("identification");
                                        studentStatus = jObject.getString("student");
                                        interest = jObject.getString("interest");
                                    }
                                }
                                // One TechListItem is created per element of the item array, in
                                // array order. The adapter and list height are set only when this
                                // string is non-empty.
                                if (techlistArr.length() > 0) {
                                    JSONArray techArray = new JSONArray(techlistArr);
                                    String[] ids = new String[techArray.length()];
                                    String[] PTIDs = new String[techArray.length()];
                                    String[] Technos = new String[techArray.length()];
                                    String[] techNames = new String[techArray.length()];
                                    String[] contents = new String[techArray.length()];
                                    String[] techprices = new String[techArray.length()];
                                    String[] techlabels = new String[techArray.length()];
                                    String[] techphotourls = new String[techArray.length()];
                                    String[] pTimes = new String[techArray.length()];

                                    for (int i = 0; i < techArray.length(); ++i) {
                                        JSONObject jObjectTech = techArray.getJSONObject(i);
                                        PTIDs[i] = jObjectTech.getString("ptid");
                                        Technos[i] = jObjectTech.getString("techmodel");
                                        techNames[i] = jObjectTech.getString("techname");
                                        // Every row gets the same fixed content value and time
                                        // label; neither is read from the response.
                                        contents[i] = "2";
                                        techprices[i] = jObjectTech.getString("techprice");
                                        techlabels[i] = jObjectTech.getString("techlabel");
                                        techphotourls[i] = jObjectTech.getString("techphotourl");
                                        pTimes[i] = "1小时前";
                                        // personId and phoneNum come from the person section
                                        // parsed just above. The person section must therefore be
                                        // processed first, or rows would carry the extras' PID and
                                        // an empty phone number.
                                        TechListItem tItem = new TechListItem("FromTechDetail", ids[i],PTIDs[i], personId,
                                                techNames[i], Technos[i], techprices[i], contents[i], techlabels[i], techphotourls[i],
                                                pTimes[i], null, null, null, null,null, null, null, null, null, null, null, phoneNum);
                                        listOfTech.add(tItem);
                                    }
                                    adapter = new TechListAdapter(TechDetailPagePersonalInfo.this, listOfTech, listView, screenHeight);
                                    adapter.setOnListViewClickListener(TechDetailPagePersonalInfo.this);
                                    // Size the list to its full content height
                                    int totalHeight = 0;
                                    for (int j = 0; j < adapter.getCount(); j++) {
                                        View listItem = adapter.getView(j, null, listView);
                                        // Passing 0 for both specs means UNSPECIFIED, so each row
                                        // reports its natural height. getView is called with a
                                        // null convertView, so a fresh row is inflated for each
                                        // measurement.
                                        listItem.measure(0, 0);
                                        totalHeight += listItem.getMeasuredHeight();
                                    }
                                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                                    // Example: three rows of 100 px with a 2 px divider give 300 +
                                    // 2 × 2 + 15 = 319 px. The list is then tall enough to show
                                    // every row without scrolling itself.
                                    params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)) + 15;
                                    listView.setLayoutParams(params);
                                    // The adapter is attached only after the height is set, so the
                                    // list is laid out once at its full size.
                                    listView.setAdapter(adapter);
                                }
                                ImageView headImg = (ImageView) findViewById(R.id.img_head);
                                TextView textAccountNickName = (TextView) findViewById(R.id.txt_NickName);
                                ImageView ivStudent = (ImageView) findViewById(R.id.img_st);
                                ImageView ivIdentification = (ImageView) findViewById(R.id.img_id);
                                TextView SexTextView = (TextView) findViewById(R.id.txt_sex);
                                TextView VocationTextView = (TextView) findViewById(R.id.txt_vocation);
                                TextView InterestTextView = (TextView) findViewById(R.id.txt_interest);
                                TextView DeclarationTextView = (TextView) findViewById(R.id.txt_decalre);
                                TextView constellationTextView = (TextView) findViewById(R.id.txt_constellation);
                                TextView Age_TextView = (TextView) findViewById(R.id.txt_age);

                                // The constellation must be derived before the age branch below,
                                // because that branch replaces the age field with a year count.
                                // After that, the date is no longer available.
                                if (age.length() != 10) {
                                    constellation = "";
                                } else
                                    constellation = getConstellation(age);

                                if(age.length() != 10){
                                    age = "";
                                }
                                else {
                                    // Only the first four characters are used as the birth year.
                                    // For example, a year part of 1990 in a current year of 2020
                                    // yields "30"; month and day are ignored, so the result can be
                                    // one higher than the exact age.
                                    age = String.valueOf(c.get(Calendar.YEAR) - Integer.valueOf(age.substring(0,4)));
                                }

                                // Only the value "1" reveals the profile fields. Any other value,
                                // including empty, shows the placeholder text instead, except for
                                // the declaration, which is shown in both branches.
                                if (TextUtils.equals(infoPublic, "1")) {
                                    textAccountNickName.setText(nickname);
                                    Age_TextView.setText(age);
                                    VocationTextView.setText(vocation);
                                    InterestTextView.setText(interest);
                                    constellationTextView.setText(constellation);
                                    DeclarationTextView.setText(declaration);

                                    // Any sex value containing "1" selects the first label;
                                    // everything else, including empty, selects the second.
                                    if (sex.contains("1"))
                                        SexTextView.setText("男");
                                    else
                                        SexTextView.setText("女");
                                } else {
                                    textAccountNickName.setText("未公开");
                                    Age_TextView.setText("未公开");
                                    VocationTextView.setText("未公开");
                                    InterestTextView.setText("未公开");
                                    constellationTextView.setText("未公开");
                                    DeclarationTextView.setText(declaration);
                                    if (sex.contains("1"))
                                        SexTextView.setText("未公开");
                                    else
                                        SexTextView.setText("未公开");
                                }

                                // Each badge shows its verified drawable when the value contains
                                // "1", and its unverified drawable otherwise.
                                if (identification.contains("1"))
                                    ivIdentification.setImageResource(R.drawable.shenrenzheng_yirenzheng2x);
                                else
                                    ivIdentification.setImageResource(R.drawable.shenrenzheng_weirenzheng2x);
                                if (studentStatus.contains("1"))
                                    ivStudent.setImageResource(R.drawable.xueshengzheng_yirenzheng2x);
                                else
                                    ivStudent.setImageResource(R.drawable.xueshengzheng_weirenzheng2x);
                                // Glide loads the head image URL into the header view; when the
                                // person array was empty, the URL is still the default "0".
                                Glide.with(TechDetailPagePersonalInfo.this).load(headImageUrl).into(headImg);
                            } else if (response.toString().contains("20000")) {
                                Toast.makeText(TechDetailPagePersonalInfo.this, "网络出错或服务器异常!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TechDetailPagePersonalInfo.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                Log.d("Response: ", error.toString());
            }
        });

        // The request is only queued here; the listeners above run once it completes.
        RequestManager.getInstance(this).addRequest(pDetailRequest);
    }

    /**
     * Splits on "-" and uses the second part as the month and the third part as the day. For
     * example, month 01 and day 25 give index 0 and cutoff 20; because 25 ≥ 20, row 0's second
     * entry is returned. Day 15 in the same month would return row 0's first entry.
     */
    public String getConstellation(String sdate) {

        String[] splitStr = sdate.split("-");
        // The month must parse to 1–12; anything else throws NumberFormatException or
        // ArrayIndexOutOfBoundsException. The caller checks only the string's length, so its catch
        // block is what handles such input.
        int index = Integer.parseInt(splitStr[1]) - 1;
        int day = constellationCutoffDays[index];

        String constellationToFind = constellationTable[Integer.parseInt(splitStr[1]) - 1][0];
        if (Integer.parseInt(splitStr[2]) >= day) {
            constellationToFind = constellationTable[Integer.parseInt(splitStr[1]) - 1][1];
        }

        return constellationToFind;
    }

    /**
     * Fetches a URL synchronously and decodes the body into a Bitmap, so it must not run on the
     * main thread. It returns null when the connection fails, an exception is thrown, or the
     * stream cannot be decoded.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap headImage = null;
        try {
            URL headImgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) headImgUrl.openConnection();
            // The timeout is 6000 ms for connecting only; no read timeout is set, so a stalled
            // transfer can block the caller indefinitely.
            conn.setConnectTimeout(6 * 1000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream inputStream = conn.getInputStream();
            try {
                headImage = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headImage;
    }
}
