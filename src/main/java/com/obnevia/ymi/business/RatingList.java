/*
 * Shows a paged list of ratings for the ids passed in the launching intent, and loads more pages
 * as the user scrolls to the bottom. onCreate wires the RecyclerView and adapter, then starts
 * RatingLoadTask, whose background step only builds and queues a POST through RequestManager. The
 * response listener parses the rating array into CommentBean objects, hands them to the adapter
 * and mirrors them in items. The flags pageRequested, loadingMore and firstLoad are shared between
 * the scroll listener and the response handlers. They decide whether a request may start, whether
 * a trailing null placeholder must be removed, and whether results are added or appended. A
 * forbidden error code clears the stored login and asks the user to log in again.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.RatingListAdapter;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.model.CommentBean;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatingList extends Activity implements RatingListAdapter.OnRecyclerViewListener {

    private final static String TAG = SystemNotifyPage.class.getSimpleName();

    TextView headerText;
    TextView footerText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RatingListAdapter adapter;
    private View footerView;
    //请求第一页标志
    private boolean firstLoad = true;
    CommentBean currentItem;
    LinearLayoutManager layoutManager;
    String storagePath = Environment.getExternalStorageDirectory().getPath() + "/ymi";
    /**
     * Staging list filled while parsing one response; its entries are copied into the adapter and
     * items and then cleared, so it is empty between successful responses.
     */
    private List<CommentBean> pendingItems = new ArrayList<>();
    /**
     * Mirror of the rows the adapter shows, used by the scroll listener to check that something is
     * loaded and to hold a trailing null placeholder while the next page loads; the response and
     * error handlers remove that last element when loadingMore is set.
     */
    private List<CommentBean> items = new ArrayList<>();
    boolean loadingMore = false;
    /**
     * Set when the scroll listener schedules a page, and cleared at the start of both the response
     * and the error handler, so the listener does not schedule another page while one is pending.
     */
    private boolean pageRequested = false;
    private Dialog dialog;

    private int pageSize;

    String phoneNumber = "";
    String token ="";
    String personId = "";
    String ptId = "";
    /**
     * Sent as lastrecordid; 0 for the first page, later derived from the last visible position.
     */
    int recordOffset = 0;
    String pageLimit = "10";
    String startId = "0";
    /**
     * Scratch arrays of 20 slots; each response overwrites slots from index 0 upward, so a
     * ratingArr with more than 20 entries throws inside the loop and ends in the response
     * handler's catch.
     */
    String[] nicknames = new String[20];
    String[] headImages = new String[20];
    String[] scores = new String[20];
    String[] commentContents = new String[20];
    String[] commentDates =new String[20];
    String[] commentTimes = new String[20];
    String[] anonymousFlags = new String[20];

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ratinglist);

        // Inflated without a parent, so it gets no layout params from its XML root; the next lines
        // set full width and content height by hand.
        footerView = LayoutInflater.from(this).inflate(R.layout.loading_status_footer, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(lp);
        //获取控件
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_linear_rv);
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_view_linear_srl);
        // Mode 0 is private mode; phonenum and token fall back to empty strings if they were never
        // saved.
        SharedPreferences sharedPreferences = getSharedPreferences("PersonalInfo", 0);
        phoneNumber = sharedPreferences.getString("phonenum", "");
        token = sharedPreferences.getString("token", "");
        // getStringExtra returns null for a missing extra, which replaces the empty-string
        // defaults and goes into the request map as null.
        if (getIntent() != null) {
            ptId = getIntent().getStringExtra("PTID");
            personId = getIntent().getStringExtra("PID");
        }
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // Created with no data; the first page reaches it later through addRatings.
        adapter = new RatingListAdapter(this, null, recyclerView);
        adapter.setOnRecyclerViewListener(this);
        recyclerView.setAdapter(adapter);
        // 设置进度条的颜色变换
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh does not reload from the server: after 800 ms it only stops the
                // spinner and redraws the current rows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                    }
                }, 800);
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        // First page: offset 0 and limit 10.
        new RatingLoadTask().execute(ptId, personId, String.valueOf(recordOffset), pageLimit);

        ViewGroup titleBack = (ViewGroup) findViewById(R.id.item_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Any activity started for result that finishes with code 50, including the login and
        // password screens opened from the forced-logout dialog, closes this screen as well; other
        // codes leave it open.
        if (resultCode == 50) {
            finish();
        }

    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Requests the next page when scrolling stops with the adapter's last position visible and at
     * least one item loaded.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        //最后一个可以看见的item
        int lastVisiblePosition = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Updated on every scroll, so the idle check uses the position where the list came to
            // rest.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //判断是否滚动到底部
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()
                    && items != null && items.size() > 0 && !pageRequested) {
                //滚到到底加载数据
                pageRequested = true;
                // The load waits one second; pageRequested is already true, so further idle events
                // do nothing until a response or an error clears it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingMore = true;
                        //由于页面只显示前有限条数据，正常滚动加载lastVisiblePosition+1即可
                        recordOffset = lastVisiblePosition;
                        adapter.setNoMore(false);
                        // Adds the placeholder only if the list does not already end with one, so
                        // repeated triggers never stack two nulls.
                        if (items.isEmpty() || items.get(items.size() - 1) != null) {
                            items.add(null);
                        }
                        adapter.notifyDataSetChanged();
                        // Example: coming to rest with position 9 as the last visible one sets
                        // recordOffset to 9 and then to 10, so the request sends lastrecordid 10
                        // with limit 10.
                        recordOffset = ++recordOffset;
                        new RatingLoadTask().execute(ptId, personId, String.valueOf(recordOffset), pageLimit);
                    }
                }, 1000); //缓冲

                // Runs at once, ahead of the delayed step: when the last visible position is below
                // 6, the placeholder appears immediately, and the delayed step then sees the
                // trailing null and adds no second one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition < 6) {
                    loadingMore = true;
                    adapter.setNoMore(false);
                    items.add(null);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Runs loadRatings off the main thread with parameters ptId, personId, offset and limit, in
     * that order. The background step only queues the request and returns an empty string, so
     * onPostExecute has nothing to process; the list is filled later by the request's listener.
     */
    private class RatingLoadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return requestRatings(params);
        }

        /**
         * 此方法可以在主线程中更新界面
         * @param result doInBackground的执行结果
         */
        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {

            reportProgress(progresses);
        }

        /**
         * 发送http请求
         *
         * @param params 请求参数
         */
        protected String requestRatings(String... params) {
            String result = "";
            try {
                // Exceptions while building or queuing the request are only logged, and no paging
                // flag is changed.
                loadRatings(params[0], params[1], params[2], params[3]);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return result;
        }

        /**
         * @param result doInBackground返回的字符串
         */
        protected void onResult(String result) {
        }

        /**
         * @param progresses 进度序列
         */
        protected void reportProgress(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        /**
         * 当任务被取消时被调用，此方法在主线程中执行
         */
        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }

    /**
     * The pageSize parameter is the limit string and shadows the field of the same name. The
     * method only enqueues the request; all results are handled in the listeners below.
     */
    private void loadRatings(String ptId, String personId, String lastRecordId, final String pageSize) {


        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ptid", ptId);
        paramsMap.put("pid", personId);
        paramsMap.put("lastrecordid", lastRecordId);
        paramsMap.put("limit", pageSize);

        JsonPostRequest requestCommand = new JsonPostRequest(Request.Method.POST, "https://www.app-backend.example/client/tech/areadrating.php", paramsMap,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared before parsing, so scrolling can request again whatever the
                        // outcome, including a parse exception.
                        pageRequested = false;
                        try {
                            // Success and failure are told apart by searching the whole response
                            // text for a marker, so the marker can match in any field or value.
                            if (response.toString().contains("80001")) {// Success to Request RatingList
                                JSONObject jsonObjectResponse = new JSONObject(response.toString());
                                String data = jsonObjectResponse.getString("data");
                                JSONObject jsonMsg = new JSONObject(data);
                                String jsonArray = jsonMsg.getString("ratingArr");
                                // ratingArr is read as text, and length counts characters, not
                                // entries. Six or more characters takes the data path; shorter
                                // text, such as an empty array "[]" of 2 characters, shows the
                                // no-more message instead.
                                if (jsonArray.length() >= 6 && jsonArray != "null"){
                                    // Drops the trailing null placeholder before real rows arrive.
                                    if (loadingMore && items != null && items.size() > 0){
                                        items.remove(items.size() - 1);
                                        adapter.notifyDataSetChanged();
                                        loadingMore = false;
                                    }
                                    // Text of exactly six characters removes the placeholder but
                                    // adds nothing; only longer text is parsed.
                                    if (jsonArray.length() > 6){
                                        JSONArray jsonStatements = new JSONArray(jsonArray);
                                        for (int i = 0; i < jsonStatements.length(); i++) {
                                            JSONObject jsonStatementsJSONObject = jsonStatements.getJSONObject(i);
                                            nicknames[i] = jsonStatementsJSONObject.getString("nickname");
                                            headImages[i] = jsonStatementsJSONObject.getString("headimg");
                                            scores[i] = jsonStatementsJSONObject.getString("score");
                                            commentContents[i] = jsonStatementsJSONObject.getString("commentcontent");
                                            commentDates[i] = jsonStatementsJSONObject.getString("commentdate");
                                            commentTimes[i] = jsonStatementsJSONObject.getString("commenttime");
                                            anonymousFlags[i] = jsonStatementsJSONObject.getString("anonymous");
                                            currentItem = new CommentBean(nicknames[i], headImages[i], scores[i], commentContents[i], commentDates[i], commentTimes[i], anonymousFlags[i]);
                                            pendingItems.add(currentItem);
                                        }
                                        // The first page goes through addRatings and later pages
                                        // through appendRatings; items receives the same entries
                                        // so the scroll listener sees them.
                                        if (firstLoad) {
                                            firstLoad = false;
                                            adapter.addRatings(pendingItems);
                                            adapter.notifyDataSetChanged();
                                            items.addAll(pendingItems);
                                            pendingItems.clear();

                                            // A short first page gets appendRatings(null) and the
                                            // no-more state, so no load footer is offered.
                                            if (jsonStatements.length() < 8) {
                                                adapter.setLoading(true);
                                                adapter.appendRatings(null);
                                                adapter.setNoMore(true);
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else if (!firstLoad) {
                                            adapter.setNoMore(false);
                                            adapter.setLoading(true);
                                            adapter.appendRatings(pendingItems);
                                            adapter.notifyDataSetChanged();
                                            items.addAll(pendingItems);
                                            pendingItems.clear();
                                        }

                                        // Any page with fewer than 8 entries marks the end of the
                                        // data; with limit 10, a page of 8 or 9 still allows
                                        // another request.
                                        if (jsonStatements.length() < 8) {
                                            adapter.setNoMore(true);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                else {
                                    adapter.setNoMore(true); //已经加载完毕
                                    if (loadingMore && items !=null && items.size() >0){
                                        items.remove(items.size()-1); //移除空项，加“暂无更多”文本
                                        adapter.notifyDataSetChanged();
                                        loadingMore = true;
                                    }
                                    Toast.makeText(RatingList.this,"没有更多数据了", Toast.LENGTH_SHORT).show();
                                }
                            }

                            else if (response.toString().contains("80000")) {// Fail to post the request, shows error
                                JSONObject jObject = new JSONObject(response.toString());
                                // Only the exact value forbidden forces the logout; any other
                                // error code just shows the network or server error toast.
                                if(TextUtils.equals(jObject.getString("errorcode"),"forbidden")){
                                    onForcedLogout(); // Server Forces the Logout
                                }
                                else{
                                    Toast mtoast = Toast.makeText(RatingList.this, "网络出错或服务器异常", Toast.LENGTH_SHORT);
                                    mtoast.show();
                                }
                            }
                        } catch(Exception e){
                            // A parse error, such as a missing data or ratingArr key, is only
                            // printed; pageRequested was already cleared, so the next scroll to
                            // the bottom tries again.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are logged and reported, and no retry is made.
                Log.d("Response: ", error.toString());
                pageRequested = false;
                // Resets loadingMore together with the placeholder removal, so the next bottom
                // scroll starts from a clean list.
                if (loadingMore && items != null && items.size() > 0) {
                    items.remove(items.size() - 1);
                    adapter.notifyDataSetChanged();
                    loadingMore = false;
                }
                Toast.makeText(RatingList.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
        // Hands the request to RequestManager to send; nothing comes back to the caller, and all
        // outcomes arrive through the two listeners.
        RequestManager.getInstance(this).addRequest(requestCommand);
    }

    /**
     * Blanks headimg, username, roletype and token, but keeps phonenum; commit writes them
     * synchronously. It then shows a dialog: confirm opens MineLogon with Entrance set to Token,
     * and cancel opens FindPassword. Both are started for result, so code 50 from either one
     * closes this screen through onActivityResult.
     */
    public void onForcedLogout(){
        SharedPreferences sharedPreferences = getSharedPreferences("PersonalInfo", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("headimg", "");
        editor.putString("username", "");
        editor.putString("roletype", "");
        editor.putString("token", "");
        editor.commit();//提交修改
        // Kept in the field so the listener can dismiss it; the event type passed to dispatch is
        // the id of the pressed button.
        dialog = DialogHelper.createConfirmDialog(this, "提示", "您的账号已在其他设备上登录", "确定", "找回密码", new MapEventListener() {
            @Override
            public void dispatch(int eventType, Object... args) {
                switch (eventType) {

                    case R.id.confirm:
                        dialog.dismiss();
                        Intent entranceIntent= new Intent();
                        entranceIntent.putExtra("Entrance","Token");
                        entranceIntent.setClass(RatingList.this, MineLogon.class);
                        startActivityForResult(entranceIntent,0);
                        break;

                    case R.id.cancel:
                        dialog.dismiss();
                        Intent tokenIntent = new Intent();
                        tokenIntent.setClass(RatingList.this, FindPassword.class);
                        startActivityForResult(tokenIntent,0);
                        break;
                }
            }
        });
        dialog.show();
    }
}
