/*
 * Shows the user's followed list in a pull-to-refresh list that loads in pages. onCreate sets up
 * the adapter and listeners, reads the token from "PersonalInfo" and loads page 0.
 * loadAttentionList posts the token, a limit of 12 and the current page. Its reply either appends
 * rows or replaces them, depending on the refreshing and loadingMore flags it shares with the
 * load-more listener and cancelAttention. Tapping a row opens TechDetailPagePersonalInfo for that
 * row's EaseId, while a long press asks for confirmation and then calls cancelAttention, whose
 * success reloads from page 0. updateEmptyState switches between the list and the empty layout.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.google.gson.Gson;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.MyAttentionAdatper;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.bean.AttentionBean;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.HttpHelper;
import com.obnevia.ymi.view.PtrRefreshHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-我的关注页面
 */
public class MyAttentionActivity extends BaseActivity2 {

    @BindView(R.id.attention_listview)
    ListView attentionListview;
    @BindView(R.id.test_list_view_frame)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.ll_nullinformation)
    LinearLayout null_information_layout;

    private MyAttentionAdatper adapter;
    private String token;
    /**
     * Zero-based page index sent to the server; it is incremented before each load-more request
     * and reset to 0 after an unfollow succeeds.
     */
    private int page = 0;

    /**
     * When refreshing is set, the next successful load clears the adapter list first; when
     * loadingMore is set, the load reports completion to the footer. Both keep their value until
     * another path changes them.
     */
    private boolean refreshing;
    private boolean loadingMore;
    Handler handler = new Handler();
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_attention);
        ButterKnife.bind(this);
        //标题栏设置
        setTitleText("关注");
        setLeftView(1, R.drawable.toback);
        setLeftClickFinish();

        adapter = new MyAttentionAdatper(MyAttentionActivity.this);
        attentionListview.setAdapter(adapter);

        SharedPreferences info = getSharedPreferences("PersonalInfo", Activity.MODE_PRIVATE);
        token = info.getString("token", "");

        // Load-more is enabled at start and turned off once a page returns fewer than 12 rows.
        ptrClassicFrameLayout.setFooterView(new com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter());
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrRefreshHandler());
        ptrClassicFrameLayout.setOnLoadMoreListener(new com.chanven.lib.cptr.loadmore.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // The load runs after a one-second delay and is skipped if load-more was disabled
                // in the meantime.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (ptrClassicFrameLayout.isLoadMoreEnable()) {
                            page++;
                            loadingMore = true;
                            refreshing = false;

                            loadAttentionList();
                        }
                    }
                }, 1000);
            }

        });

        //列表item点击事件跳转到详情页
        attentionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //启动技师详情页
                Intent intent = new Intent();
                intent.setClass(MyAttentionActivity.this, TechDetailPagePersonalInfo.class);

                // The row position indexes straight into the adapter's bean list, so that list
                // must match the rows the adapter shows.
                intent.putExtra("EaseId", adapter.getBeans().get(position).getEaseid());
                MyAttentionActivity.this.startActivity(intent);
            }
        });

        attentionListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int which, long id) {
                // which is final so the dialog listener can still read it after this method
                // returns; the chosen row's pid is what the unfollow request sends.
                dialog = DialogHelper.createConfirmDialog(MyAttentionActivity.this, "提示", "你确定要取消关注吗?", "确定", "取消",
                        new MapEventListener() {
                            @Override
                            public void dispatch(int viewID, Object... args) {
                                switch (viewID) {
                                    case R.id.confirm:
                                        dialog.dismiss();
                                        String ts= adapter.getBeans().get(which).getPid();
                                        cancelAttention(ts);
                                        break;
                                    case R.id.cancel:
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                dialog.show();
                // Returning true consumes the long press, so the item click listener does not also
                // open the detail page.
                return true;
            }
        });
        // The first load runs with page 0 and both flags false, so its rows are appended to the
        // empty adapter list.
        loadAttentionList();
    }

    //加载列表数据
    private void loadAttentionList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // limit is sent as the string 12 while page is sent as a number; the 12 has to match
            // the page-size test in the reply handler.
            jsonObject.put("limit", "12");
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHelper.postJson(MyAttentionActivity.this, false, "https://www.app-service.example/client/user/myfocus.php", jsonObject, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> stringResponseInfo) {
                Gson gson = new Gson();
                String t = stringResponseInfo.result.toString();
                try {
                    JSONObject datajson = new JSONObject(t);
                    String code = datajson.getString("code");
                    // The code string is parsed as an integer; any code other than 20601 or 20600
                    // is ignored.
                    switch (Integer.valueOf(code)) {
                        case 20601:
                            AttentionBean bean = gson.fromJson(datajson.getString("data"), AttentionBean.class);
                            //判断加载更多还是刷新
                            if (bean.getPerArr().size() < 12) {
                                ptrClassicFrameLayout.setLoadMoreEnable(false);
                            }
                            // Rows are added to the adapter's own list, which is cleared first
                            // only on a refresh.
                            List<AttentionBean.PerArrBean> attentionList = adapter.getBeans();
                            if (refreshing) {
                                attentionList.clear();
                            }
                            attentionList.addAll(bean.getPerArr());
                            // The adapter is updated only when the list is non-empty; an empty
                            // result shows the empty layout instead.
                            if (updateEmptyState(attentionList)) {
                                adapter.setBeans(attentionList);
                                adapter.notifyDataSetChanged();
                                ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                            }
                            if (loadingMore) {
                                // Passes whether more pages remain, so the footer stops offering
                                // more rows after the last page.
                                ptrClassicFrameLayout.loadMoreComplete(ptrClassicFrameLayout.isLoadMoreEnable());
                            }
                            break;
                        case 20600:
                            String errorcode = datajson.getString("errorcode");
                            Toast.makeText(MyAttentionActivity.this, errorcode, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                Toast.makeText(MyAttentionActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                if (loadingMore) {
                    // Passing true keeps load-more available so the user can try again.
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        });
    }

    private void cancelAttention(String pid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("pid", pid);
            jsonObject.put("status", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHelper.postJson(MyAttentionActivity.this, false, "https://www.app-service.example/client/user/addfocus.php", jsonObject, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> stringResponseInfo) {
                Gson gson = new Gson();
                String t = stringResponseInfo.result.toString();
                try {
                    JSONObject datajson = new JSONObject(t);
                    String code = datajson.getString("code");
                    switch (Integer.valueOf(code)) {
                        case 22011:
                            // A successful unfollow reloads from page 0 with refreshing set, so
                            // the reply replaces the list instead of appending to it. Load-more is
                            // turned back on so later pages can load again.
                            refreshing = true;
                            page = 0;
                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                            loadAttentionList();
                            break;
                        case 22010:
                            String errorcode = datajson.getString("errorcode");
                            Toast.makeText(MyAttentionActivity.this, errorcode, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                Toast.makeText(MyAttentionActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //判断列表是否为空型图
    private boolean updateEmptyState(List list) {
        // Returns true only for a non-null, non-empty list, after making the list visible;
        // otherwise it shows the empty layout and hides the list.
        boolean b = false;
        if (null == list || list.size() == 0) {
            null_information_layout.setVisibility(View.VISIBLE);
            attentionListview.setVisibility(View.GONE);
        } else {
            null_information_layout.setVisibility(View.GONE);
            attentionListview.setVisibility(View.VISIBLE);
            b = true;
        }
        return b;
    }
}
