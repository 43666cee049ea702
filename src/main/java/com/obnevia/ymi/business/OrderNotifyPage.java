/*
 * Shows the signed-in user's order notification messages as a paged list, fetched by POST from a
 * push-detail service and kept in step with an OrderNotifyListAdapter. Each AsyncTask only builds
 * and enqueues a Volley request in doInBackground. The Volley response listeners do the real work:
 * filling the list, removing the loading placeholder, rolling back a failed page or forcing a
 * re-login. The fields messages, newMessages, pageNumber, isFirstLoad and isLoadingMore are shared
 * by the refresh, scroll and response code. Every full reload must run the same order: reset
 * pageNumber to 0, clear both lists and the adapter, reset both flags, then start
 * LoadMessagesTask.
 */
package com.obnevia.ymi.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.obnevia.ymi.adapter.OrderNotifyListAdapter;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.model.OrderMessage;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderNotifyPage extends AppCompatActivity implements OrderNotifyListAdapter.OnNotifyItemListener {

    private static final String TAG = OrderNotifyPage.class.getSimpleName();
    private RecyclerView recyclerView;
    private OrderNotifyListAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    private View footerView;
    /**
     * Stays true until the first non-empty page arrives, which then goes through adapter.addItems.
     * Later pages go through appendItems. A refresh or a code-100 reload sets it back to true.
     */
    private boolean isFirstLoad = true;
    LinearLayoutManager layoutManager;
    /**
     * Holds whichever confirm dialog was created last. The dialog listeners dismiss through this
     * field, so a newer dialog replaces the reference to an older one.
     */
    private Dialog dialog;
    TextView titleText;
    TextView hintText;
    //获得sd卡的绝对路径
    String appDir = Environment.getExternalStorageDirectory().getPath() + "/" + "ymi";
    /**
     * Mirrors the rows in adapter order, because onItemClick and onItemLongClick index it by
     * adapter position. A trailing null entry stands for the pending next-page row.
     */
    private List<OrderMessage> messages = new ArrayList<>();
    /**
     * Buffer for one response's parsed messages. It is copied into both the adapter and messages,
     * then cleared.
     */
    private List<OrderMessage> newMessages = new ArrayList<>();
    private int pageCount;
    OrderMessage currentMessage;
    /**
     * Guard that allows at most one pending next-page load. It is set before the delayed request
     * is posted and cleared when that page arrives or is rolled back.
     */
    boolean isLoadingMore = false;
    String phoneNumber = "";
    String token = "";
    String pushTitle = "";
    String pushContent = "";
    String pushJson = "";
    String orderId = "";
    String msgTime = "";
    /**
     * Zero-based page index sent as "page". It is incremented before each next-page request and
     * decremented by undoLoadMore when that page fails.
     */
    int pageNumber = 0;
    String pageLimit = "10";
    String msgType = "2";

    /**
     * Scratch slots reused by every response and overwritten by array index. The request asks for
     * pageLimit rows, which fits within the 20 slots.
     */
    String[] photoUrls = new String[20];
    String[] contents = new String[20];
    String[] pushTimes = new String[20];
    String[] readFlags = new String[20];
    String[] pushIds = new String[20];
    /**
     * Handler created with the activity, used to post the delayed next-page load from the scroll
     * listener.
     */
    private Handler handler = new Handler();


    /**
     * Wires up the list, the pull-to-refresh, the scroll paging and the back button, then starts
     * loading page 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_notify_page);

        footerView = LayoutInflater.from(this).inflate(R.layout.loading_status_footer, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_linear_rv);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_view_linear_srl);
        // The stored token is sent with every request. A missing key yields an empty string.
        SharedPreferences preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        phoneNumber = preferences.getString("phonenum", "");
        token = preferences.getString("token", "");
        if (getIntent() != null) {
            pushTitle = getIntent().getStringExtra("PushTitle");
            pushContent = getIntent().getStringExtra("PushContent");
            pushJson = getIntent().getStringExtra("PushJSON");
            // An absent PushJSON extra, bad JSON or a missing key is caught and printed. orderId
            // and msgTime then keep whatever was assigned before the failure, starting from "".
            try {
                final JSONObject pushMsg = new JSONObject(pushJson);
                orderId = pushMsg.getString("oid");
                msgTime = pushMsg.getString("msgtime");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // 设置布局管理器
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // 设置adapter
        adapter = new OrderNotifyListAdapter(this, null, null, null, recyclerView);
        adapter.setOnRecyclerViewListener(this);
        recyclerView.setAdapter(adapter);

        // 设置下拉刷新的按钮的颜色
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        // 设置下拉刷新的监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Runs the reset 800 ms after the pull. setRefreshing(false) is called right after
                // the task starts, so the spinner closes before the response comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Resetting everything before loading makes the response take the
                        // isFirstLoad branch, so page 0 is not appended after stale rows.
                        pageNumber = 0;
                        messages.clear();
                        newMessages.clear();
                        adapter.clearItems();
                        isFirstLoad = true;
                        isLoadingMore = false;
                        OrderNotifyPage.LoadMessagesTask loadMessagesTask = new OrderNotifyPage.LoadMessagesTask();
                        loadMessagesTask.execute(token, msgType, String.valueOf(pageNumber), pageLimit);


                        swipeRefreshLayout.setRefreshing(false);
                        // adapter重新加载数据
                        adapter.notifyDataSetChanged();
                    }
                }, 800);
            }
        });

        // recyclerView的滚动监听，监听是否到底了（是否可以进行下一页加载操作）
        recyclerView.addOnScrollListener(scrollListener);

        // Initial load of page 0. The rows appear only when the Volley response arrives, not when
        // this task finishes.
        LoadMessagesTask loadMessagesTask = new LoadMessagesTask();
        loadMessagesTask.execute(token, msgType, String.valueOf(pageNumber), pageLimit);

        final ViewGroup back = (ViewGroup) findViewById(R.id.item_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back reports result code 100 with an empty intent to the caller.
                Intent data = new Intent();
                setResult(100, data);
                finish();
            }
        });
    }

    /**
     * Result code 50 closes this screen. Result code 100 re-reads the token, which may have
     * changed after a login, and reloads from page 0. deletePush also calls this method directly
     * with code 100 to reuse the reload. The two checks are independent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 50) {
            finish();
        }
        if (resultCode == 100) {
            SharedPreferences preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
            phoneNumber = preferences.getString("phonenum", "");
            token = preferences.getString("token", "");
            pageNumber = 0;
            messages.clear();
            newMessages.clear();
            adapter.clearItems();
            isFirstLoad = true;
            isLoadingMore = false;
            OrderNotifyPage.LoadMessagesTask loadMessagesTask = new OrderNotifyPage.LoadMessagesTask();
            loadMessagesTask.execute(token, msgType, String.valueOf(pageNumber), pageLimit);

        }

    }


    //recyclerView的滚动监听
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        int lastVisiblePosition = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // For example, with 10 adapter items and the last visible position at 9, 9 + 1 == 10
            // and paging may start.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1) == adapter.getItemCount()) {

                if (messages != null && messages.size() > 0 && !isLoadingMore) {
                    // Set before posting, so idle events during the one-second delay cannot
                    // schedule a second request.
                    isLoadingMore = true;

                    // 延时1s后加载下一页
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadingMore = true;
                            adapter.setNoMore(false);
                            // Appends a null placeholder for the loading row. onResponse removes
                            // the last element when the page arrives, and undoLoadMore removes it
                            // on failure.
                            messages.add(null);
                            adapter.notifyDataSetChanged();
                            // The incremented number is the page string sent. undoLoadMore later
                            // compares it to pageNumber to decide whether to roll back.
                            pageNumber = pageNumber + 1;


                            OrderNotifyPage.LoadMessagesTask loadMessagesTask = new OrderNotifyPage.LoadMessagesTask();
                            loadMessagesTask.execute(token, msgType, String.valueOf(pageNumber), pageLimit);

                        }
                    }, 1000);

                }
                // Only reachable when messages is empty, because otherwise the branch above has
                // already set isLoadingMore. It marks loading and adds a placeholder without
                // sending any request. The next load response or a reset clears that state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition) < 5 && !isLoadingMore) {
                    isLoadingMore = true;
                    adapter.setNoMore(false);
                    messages.add(null);
                    adapter.notifyDataSetChanged();
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 找到当前显示的最后的item的position
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Sends a mark-read request and does not wait for its result. It then opens OrderListActivity
     * with Entrance "Msg" and request code 0, so the returned result code is handled in
     * onActivityResult. The list does not show the read state until the next reload.
     */
    @Override
    public void onItemClick(int position) {
        final OrderMessage currentMessage = messages.get(position);
        MarkReadTask markReadTask = new MarkReadTask();
        markReadTask.execute(token, currentMessage.getPushID());

        Intent intent = new Intent();
        intent.putExtra("Entrance", "Msg");
        intent.setClass(this, OrderListActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Asks for confirmation before deleting. A successful delete reloads the whole list from page
     * 0 through deletePush.
     */
    @Override
    public void onItemLongClick(int position) {
        final OrderMessage currentMessage = messages.get(position);
        dialog = DialogHelper.createConfirmDialog(this, "提示", "你确定要删除该条消息?", "确定", "取消", new MapEventListener() {
            @Override
            public void dispatch(int i, Object... objects) {
                switch (i) {
                    case R.id.confirm:
                        dialog.dismiss();

                        DeleteMessageTask deleteMessageTask = new DeleteMessageTask();
                        deleteMessageTask.execute(token, currentMessage.getPushID());
                        break;
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                }

            }
        });
        dialog.show();
    }


    /**
     * Takes params in the order token, msgtype, page, limit. doInBackground only enqueues the
     * request, so onPostExecute runs before the data arrives, and onResult does nothing with the
     * empty string.
     */
    private class LoadMessagesTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                loadMessages(params[0], params[1], params[2], params[3]);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            return "";
        }


        @Override
        protected void onProgressUpdate(Integer... progresses) {
            logProgress(progresses);
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }

        protected void logProgress(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        protected void onResult(String result) {
        }


    }

    /**
     * Takes params token, pushId. The outcome is handled in markPushRead's listener, not in this
     * task.
     */
    private class MarkReadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                markPushRead(params[0], params[1]);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            return "";
        }


        @Override
        protected void onProgressUpdate(Integer... progresses) {
            logProgress(progresses);
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }

        protected void logProgress(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        protected void onResult(String result) {
        }


    }

    /**
     * Takes params token, pushId. Success and errors are handled by deletePush's listener.
     */
    private class DeleteMessageTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                deletePush(params[0], params[1]);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            return "";
        }


        @Override
        protected void onProgressUpdate(Integer... progresses) {
            logProgress(progresses);
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }

        protected void logProgress(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        protected void onResult(String result) {
        }


    }

    /**
     * Sends token, msgtype, page and limit as a form map. The response is classified by searching
     * its whole serialized text for "72001" (success) or "72000" (error), so either code counts
     * wherever it appears. A response with neither code is ignored.
     */
    private void loadMessages(final String token, final String msgtype, final String page, final String limit) {

        Map<String, String> loadMessagesStr = new HashMap<String, String>();
        loadMessagesStr.put("token", token);
        loadMessagesStr.put("msgtype", msgtype);
        loadMessagesStr.put("page", page);
        loadMessagesStr.put("limit", limit);
        JsonPostRequest loadRequest = new JsonPostRequest(Request.Method.POST,
                "https://api.backend.example/client/jpush/ajpushdetail.php", loadMessagesStr, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.toString().contains("72001")) {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // "data" is read as a string that itself holds a JSON object, and its
                        // "order" field as a string that holds the message array.
                        String jsonData = jsonObject.getString("data");
                        JSONObject msgObject = new JSONObject(jsonData);
                        String msgString = msgObject.getString("order");
                        // Text shorter than six characters, such as "[]", means no rows. A value
                        // of exactly six characters matches neither branch and changes nothing.
                        if (msgString.length() < 6 || msgString == "null") {

                            adapter.setNoMore(true);
                            // Drops the placeholder but leaves isLoadingMore true. That blocks
                            // further scroll paging until a refresh or a code-100 reload resets
                            // it.
                            if (isLoadingMore && messages != null && messages.size() > 0) {
                                messages.remove(messages.size() - 1);
                                adapter.notifyDataSetChanged();
                                isLoadingMore = true;
                            }
                            Toast.makeText(OrderNotifyPage.this, "没有更多数据了", Toast.LENGTH_SHORT).show();

                        } else if (msgString.length() > 6) {
                            JSONArray msgArray = new JSONArray(msgString);

                            // Removes the last element, which is the scroll placeholder, before
                            // the new rows are added behind it.
                            if (isLoadingMore && messages != null && messages.size() > 0) {
                                messages.remove(messages.size() - 1);
                                adapter.notifyDataSetChanged();
                                isLoadingMore = false;
                            }

                            // A missing field makes getString throw. The catch below then rolls
                            // back the page through undoLoadMore.
                            for (int i = 0; i < msgArray.length(); i++) {
                                JSONObject msg = msgArray.getJSONObject(i);
                                photoUrls[i] = msg.getString("techphotourl");
                                pushTimes[i] = msg.getString("pushtime");
                                contents[i] = msg.getString("content");
                                readFlags[i] = msg.getString("isread");
                                pushIds[i] = msg.getString("pushid");

                                currentMessage = new OrderMessage(photoUrls[i], pushTimes[i], contents[i], readFlags[i], pushIds[i]);

                                newMessages.add(currentMessage);
                            }

                            if (isFirstLoad) {
                                isFirstLoad = false;
                                adapter.addItems(newMessages);
                                adapter.notifyDataSetChanged();
                                messages.addAll(newMessages);
                                newMessages.clear();

                                // A first page with fewer than five entries, for example three,
                                // gets a trailing null item in the adapter and is marked no-more
                                // right away. messages does not get this null item.
                                if (msgArray.length() < 5) {

                                    adapter.setLoading(true);
                                    adapter.appendItems(null);
                                    adapter.setNoMore(true);
                                    adapter.notifyDataSetChanged();
                                }

                            } else if (!isFirstLoad) {
                                // Later pages are appended to the adapter and mirrored into
                                // messages, which keeps positions aligned for the click handlers.
                                adapter.setNoMore(false);
                                adapter.setLoading(true);
                                adapter.appendItems(newMessages);
                                adapter.notifyDataSetChanged();
                                messages.addAll(newMessages);
                                newMessages.clear();
                            }


                        }
                    } else if (response.toString().contains("72000")) {
                        // Rolls back a failed next page before the error is handled. An errorcode
                        // of "forbidden" means the session was taken over, so the user is forced
                        // to log in again.
                        undoLoadMore(page);
                        JSONObject orderError = new JSONObject(response.toString());
                        String orderErrorCode = orderError.getString("errorcode");
                        if (TextUtils.equals(orderErrorCode, "forbidden")) {
                            handleForcedLogout();
                        } else {
                            Toast.makeText(OrderNotifyPage.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    undoLoadMore(page);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response: ", error.toString());
                undoLoadMore(page);
            }
        });

        // Enqueued through the shared RequestManager, whose queue delivers the listeners above.
        RequestManager.getInstance(this).addRequest(loadRequest);
    }

    /**
     * Takes back the placeholder row and the page number of a next-page request that brought no
     * page, so that the next scroll asks for that page again.
     */
    private void undoLoadMore(String page) {
        // Rolls back only the page still being waited for. For example, if scrolling set
        // pageNumber to 2 and page "2" fails, the placeholder is removed and pageNumber returns to
        // 1, so the next scroll asks for page 2 again. If a refresh has already reset pageNumber
        // to 0, a late failure of page "2" is ignored.
        if (isLoadingMore && pageNumber > 0 && String.valueOf(pageNumber).equals(page)) {
            if (messages.size() > 0 && messages.get(messages.size() - 1) == null) {
                messages.remove(messages.size() - 1);
            }
            pageNumber = pageNumber - 1;
            isLoadingMore = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Success and unknown responses are silent. The error path runs only when "73000" is present
     * and "73001" is absent. A network error is only logged.
     */
    private void markPushRead(final String token, final String pushid) {

        Map<String, String> markReadStr = new HashMap<String, String>();
        markReadStr.put("token", token);
        markReadStr.put("pushid", pushid);
        JsonPostRequest markReadRequest = new JsonPostRequest(Request.Method.POST,
                "https://api.backend.example/client/jpush/areadjpush.php", markReadStr, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.toString().contains("73001") && response.toString().contains("73000")) {
                        JSONObject markError = new JSONObject(response.toString());
                        String markErrorCode = markError.getString("errorcode");
                        if (TextUtils.equals(markErrorCode, "forbidden")) {
                            handleForcedLogout();
                        } else {
                            Toast.makeText(OrderNotifyPage.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response: ", error.toString());
            }
        });

        RequestManager.getInstance(this).addRequest(markReadRequest);
    }

    /**
     * A response containing "74001" reloads the list through onActivityResult(0, 100, null).
     * "74000" is handled like the other error codes. Network errors are only logged.
     */
    private void deletePush(final String token, final String pushid) {

        Map<String, String> deleteMsgStr = new HashMap<String, String>();
        deleteMsgStr.put("token", token);
        deleteMsgStr.put("pushid", pushid);
        JsonPostRequest deleteMessageRequest = new JsonPostRequest(Request.Method.POST,
                "https://api.backend.example/client/jpush/adeljpush.php", deleteMsgStr, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.toString().contains("74001")) {
                        onActivityResult(0, 100, null);
                    } else if (response.toString().contains("74000")) {
                        JSONObject markError = new JSONObject(response.toString());
                        String markErrorCode = markError.getString("errorcode");
                        if (TextUtils.equals(markErrorCode, "forbidden")) {
                            handleForcedLogout();
                        } else {
                            Toast.makeText(OrderNotifyPage.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response: ", error.toString());
            }
        });

        RequestManager.getInstance(this).addRequest(deleteMessageRequest);
    }

    /**
     * Clears the stored head image, user name, role type and token with commit, a synchronous
     * write, before showing the dialog. The phone number is kept. The token field of this activity
     * keeps its old value until a result code 100 re-reads the preferences.
     */
    public void handleForcedLogout() {
        SharedPreferences userInfo = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("headimg", "");
        editor.putString("username", "");
        editor.putString("roletype", "");
        editor.putString("token", "");
        editor.commit();

        dialog = DialogHelper.createConfirmDialog(this, "提示", "您的账号已在其他设备上登录", "确定", "找回密码", new MapEventListener() {
            @Override
            public void dispatch(int i, Object... objects) {
                switch (i) {
                    // Both choices start their screen with request code 0, so a result of 100
                    // reloads the list with the new token and a result of 50 closes this screen.
                    case R.id.confirm:
                        dialog.dismiss();
                        Intent forcedLogon = new Intent();
                        forcedLogon.putExtra("Entrance", "Token");
                        forcedLogon.setClass(OrderNotifyPage.this, MineLogon.class);
                        startActivityForResult(forcedLogon, 0);
                        break;
                    case R.id.cancel:
                        dialog.dismiss();
                        Intent findPsw = new Intent();
                        findPsw.setClass(OrderNotifyPage.this, FindPassword.class);
                        startActivityForResult(findPsw, 0);
                        break;
                }

            }
        });
        dialog.show();
    }


}
