/*
 * Shows the signed-in user's orders in one pull-to-refresh list with two tabs: tab 1 holds orders
 * the user bought and tab 2 holds orders the user receives. Each tab pages through the server by
 * posting the token plus the oid of its last loaded row, where "0" asks for the first page. The
 * loaders either replace or append to the adapter's two parallel lists, orders and persons, which
 * are read by the same index. Row buttons reach the two MapEventListener fields, which open
 * confirm or reason dialogs that call one POST method per order action. Each success resets a
 * cursor and reloads a tab.
 */
package com.obnevia.ymi.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.OrderReceiveAdapter;
import com.obnevia.ymi.adapter.ServerBuyAdapter;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.bean.OrderReceiveBean;
import com.obnevia.ymi.bean.ServerBuyBean;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.ui.ChatActivity;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.HttpHelper;
import com.obnevia.ymi.util.PageHelper;

import java.util.ArrayList;
import java.util.List;

import me.shihao.library.XRadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单页面
 */

public class OrderListActivity extends BaseActivity2 {

    /**
     * Hosts both pull-to-refresh and load-more for whichever tab is showing. A page shorter than 9
     * rows turns its load-more flag off, and the next pull-to-refresh turns it back on.
     */
    @BindView(R.id.test_list_view_frame)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * One ListView serves both tabs. Switching tab attaches a freshly built adapter rather than
     * reusing the previous one, so the rows and pages already loaded in the other tab are dropped.
     */
    @BindView(R.id.scrollview_listview)
    ListView listView;
    /**
     * Empty-state panel shown in place of the list. Every place in this class that shows one of
     * the two views hides the other, so exactly one of them is visible after any tab switch or
     * load result.
     */
    @BindView(R.id.null_information_layout)
    LinearLayout null_information_layout;
    @BindView(R.id.iv_null_img)
    ImageView ivnullimg;//空状态图片
    @BindView(R.id.tv_null_info)
    TextView tvnullinfo;//空状态描述
    /**
     * Adapter for tab 1. Its order list and person list are read at the same index by the click
     * listeners and the delete path, so row i of one must belong with row i of the other.
     */
    private ServerBuyAdapter serverBuyAdapter;
    /**
     * Adapter for tab 2. It stays null until the user first opens tab 2 with a role type other
     * than "0", and currentTab only becomes 2 at that same moment, so the tab 2 branches can rely
     * on it.
     */
    private OrderReceiveAdapter receiveAdapter;
    public PageHelper pageHelper;
    /**
     * Paging cursor for tab 1, sent as lastrecordid. "0" asks for the first page, and load-more
     * replaces it with the oid of the last row currently in the adapter.
     */
    private String lastBuyRecordId = "0";
    /**
     * Paging cursor for tab 2, kept with the same rules as the tab 1 cursor: reset to "0" on
     * refresh, tab switch and actions, and moved to the last row's oid by load-more.
     */
    private String lastReceiveRecordId = "0";
    /**
     * Tells the tab 1 loader whether to append the returned page (true) or replace the list
     * (false). Only load-more sets it to true, and it stays true after the append until a refresh,
     * a tab switch or an action resets it.
     */
    private boolean loadingMoreBuy = false;//是否正在加载更多(买)
    /**
     * Same append-or-replace switch for tab 2. The load-more runnable sets it, and the refresh,
     * resume, tab switch and tab 2 action callbacks clear it before their reloads.
     */
    private boolean loadingMoreReceive = false;//是否正在加载更多（接)
    /**
     * Read once from the PersonalInfo preferences in onCreate. "0" stops the user from opening tab
     * 2 and shows a register prompt instead; a missing entry reads as "", which does not block tab
     * 2.
     */
    private String roleType;
    /**
     * 1 for bought orders, 2 for received orders. Refresh, load-more, item click, resume,
     * empty-state art and the complete and delete callbacks all branch on it, and it is only ever
     * assigned 1 or 2.
     */
    private int currentTab = 1;
    /**
     * Radio code "0" to "4" picked in the cancel dialog. The caller clears it to "" before
     * building each dialog, so a pick from an earlier dialog does not carry over, and submit is
     * refused while it is still "".
     */
    String cancelReason = "";
    /**
     * Radio code "0" to "3" picked in the refund dialog, cleared before each dialog and required
     * before the refund request is sent.
     */
    private String refundReason = "";
    /**
     * Radio code "0" to "3" picked in the refuse-order dialog, cleared before each dialog and
     * required before refuseOrder is called.
     */
    private String refuseOrderReason = "";
    /**
     * Radio code "0" or "1" picked in the refuse-refund dialog; it follows the same
     * clear-then-require rule as the other reason codes.
     */
    private String refuseRefundReason = "";//拒绝退款理由
    /**
     * Built when the activity is constructed on the main thread, so the delayed refresh and
     * load-more runnables run on the UI thread and may change views and adapters directly.
     */
    Handler handler = new Handler();
    /**
     * Set when this screen opens payment, comment or the not-paid detail. onResume reloads the
     * current tab from the first page while any of them is true, and clears them when it does.
     */
    private boolean refreshAfterPay;//是否从支付界面返回
    private boolean refreshAfterComment;//是否从评价界面返回
    private boolean refreshAfterDetail = false;//是否从详情界面返回
    /**
     * Login token read once in onCreate and put into every request body. forceLogout clears the
     * stored copy in preferences but leaves this field holding the old value.
     */
    private String token;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it after it has been built
     * and shown.
     */
    private Dialog logoutDialog;
    /**
     * Row index taken from args[0] by the latest action dispatch of either tab. deleteOrder reads
     * it again only when the server answers, so it then names the row of the most recent action.
     */
    private int selectedPosition;//当前被选择的位置
    /**
     * Decides whether the hardware back key reports result 100 to the caller before finishing.
     */
    private String entrance = "";//为"Msg"时表示从消息界面跳转过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout has to be added before ButterKnife.bind, because binding looks up the
        // @BindView ids among the views present at that moment.
        addContentLayout(R.layout.activity_orderist);
        ButterKnife.bind(this);
        setTitleText("我的订单");
        setLeftView(1, R.drawable.toback);
        pageHelper = new PageHelper(this);
        // Only an Entrance extra equal to "Msg" changes the field; any other value, or no extra at
        // all, leaves it as "".
        if (getIntent() != null) {
            if (TextUtils.equals(getIntent().getStringExtra("Entrance"), "Msg")) {
                entrance = "Msg";
            }
        }
        // Role and token are read once here; later writes to PersonalInfo, such as the clearing in
        // forceLogout, do not reach these two fields.
        SharedPreferences sharedPreferences = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
        roleType = sharedPreferences.getString("roletype", "");
        token = sharedPreferences.getString("token", "");
        // Starts the refresh animation 150 ms after creation. By then the refresh handler set
        // further down is in place, so it runs and, after its own 1500 ms delay, loads tab 1 from
        // the first page again.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        // Tab 1 is the starting tab, so its adapter is attached and its first page requested
        // straight away, without waiting for the delayed auto refresh above.
        serverBuyAdapter = new ServerBuyAdapter(this);
        serverBuyAdapter.setOrderActionListener(buyActionListener);
        listView.setAdapter(serverBuyAdapter);
        loadBuyOrders();
        /**
         * 下拉刷新
         */
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTab == 1) {
                            lastBuyRecordId = "0";
                            loadingMoreBuy = false;
                            loadBuyOrders();
                        } else if (currentTab == 2) {
                            lastReceiveRecordId = "0";
                            loadingMoreReceive = false;
                            loadReceiveOrders();
                        }
                        // A short page turns load-more off, so a refresh switches it back on; if
                        // the new first page is again shorter than 9 rows, the loader turns it off
                        // once more.
                        if (!ptrClassicFrameLayout.isLoadMoreEnable()) {
                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                        }
                    }
                }, 1500);
            }
        });
        /**
         * 返回
         */
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(100, intent);
                finish();
            }
        });
        /**
         * 上拉加载
         */
        ptrClassicFrameLayout.setOnLoadMoreListener(new com.chanven.lib.cptr.loadmore.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Each load-more request waits 1000 ms, then asks the current tab for the rows
                // that follow its last shown row.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTab == 1) {
                            if (serverBuyAdapter.getOrderList().size() > 0) {
                                // The oid of the last row becomes the cursor; for example with 18
                                // rows shown the oid of the row at index 17 is sent, and the
                                // loader appends whatever comes back.
                                lastBuyRecordId = serverBuyAdapter.getOrderList().get(serverBuyAdapter.getOrderList().size() - 1).getOid();
                                loadingMoreBuy = true;
                                loadBuyOrders();
                            } else {
                                // With no rows there is no oid to send, so no request is made and
                                // the footer is simply closed, still marked as having more to
                                // load.
                                ptrClassicFrameLayout.loadMoreComplete(true);
                            }
                        } else if (currentTab == 2) {
                            // currentTab only becomes 2 after receiveAdapter has been created and
                            // attached, so it is set when this branch runs.
                            if (receiveAdapter.getOrderArrBeans().size() > 0) {
                                lastReceiveRecordId = receiveAdapter.getOrderArrBeans().get(receiveAdapter.getOrderArrBeans().size() - 1).getOid();
                                loadingMoreReceive = true;
                                loadReceiveOrders();
                            } else {
                                ptrClassicFrameLayout.loadMoreComplete(true);
                            }
                        }
                    }
                }, 1000);

            }
        });
        /**
         * listview的item点击跳转
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into the current adapter's order
                // list, so that list must be the one the ListView is showing.
                Intent intent = new Intent();
                if (currentTab == 1) {
                    intent.setClass(OrderListActivity.this, ServerBuyOrderDetailActivity.class);
                    intent.putExtra("oid", serverBuyAdapter.getOrderList().get(position).getOid());
                    // identify "0" marks the buying side and "1" the receiving side, the same
                    // split as the 0 and 1 passed to completeService and deleteOrder.
                    intent.putExtra("identify", "0");
                    intent.putExtra("techmodel", serverBuyAdapter.getOrderList().get(position).getTechmodel());
                } else if (currentTab == 2) {
                    // A showstatus of 0 opens the not-paid detail and marks the list for reload on
                    // return; any other status opens the receive detail, after which onResume does
                    // not reload.
                    if (receiveAdapter.getOrderArrBeans().get(position).getShowstatus() == 0) {
                        refreshAfterDetail = true;
                        intent.setClass(OrderListActivity.this, OrderNotPayDetailActivity.class);
                    } else {
                        intent.setClass(OrderListActivity.this, OrderReceiveDetailActivity.class);
                    }
                    intent.putExtra("oid", receiveAdapter.getOrderArrBeans().get(position).getOid());
                    intent.putExtra("identify", "1");
                    intent.putExtra("techmodel", receiveAdapter.getOrderArrBeans().get(position).getTechmodel());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start, but the three flags all begin false there, so only a
        // return from payment, comment or the not-paid detail reloads the list.
        if (refreshAfterPay || refreshAfterComment || refreshAfterDetail) {
            refreshAfterPay = false;
            refreshAfterComment = false;
            refreshAfterDetail = false;
            // The reload restarts whichever tab is showing now, resetting its cursor and append
            // flag so the first page replaces the current rows.
            if (currentTab == 1) {
                loadingMoreBuy = false;
                lastBuyRecordId = "0";
                loadBuyOrders();
            } else if (currentTab == 2) {
                loadingMoreReceive = false;
                lastReceiveRecordId = "0";
                loadReceiveOrders();
            }
        }
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled here; repeats and other keys go to
        // the base class. Returning true consumes the event, so this code decides how the screen
        // closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Result 100 is set only when the screen came from messages; from anywhere else the
            // activity finishes without setting a result here.
            if (TextUtils.equals(entrance, "Msg")) {
                Intent intent = new Intent();
                setResult(100, intent);
                finish();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Receives button clicks from tab 1 rows with the row position in args[0]. The order and the
     * person at that index are fetched before the switch, so both adapter lists must be at least
     * that long.
     */
    MapEventListener buyActionListener = new MapEventListener() {
        // One Intent is kept across dispatches; setClass only changes its target, while the
        // contact case replaces the field with a new instance.
        Intent intent = new Intent();
        // Holds the dialog built by the current case so the nested confirm listeners can dismiss
        // it; each case overwrites it.
        private Dialog dialog;

        @Override
        public void dispatch(int id, Object... args) {
            selectedPosition = (int) args[0];
            final ServerBuyBean.OrderArrBean orderBean = serverBuyAdapter.getOrderList().get(selectedPosition);
            ServerBuyBean.PerArrBean bean1 = serverBuyAdapter.getPersonList().get(selectedPosition);
            switch (id) {
                case R.id.tv_ordercancle://取消订单

                    // Cleared before the dialog is built so a reason picked in an earlier cancel
                    // dialog cannot be submitted without being chosen again.
                    cancelReason = "";
                    dialog = showCancelDialog(OrderListActivity.this, orderBean.getOid(), orderBean.getTechmodel());
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;

                    WindowManager.LayoutParams lp = null;
                    lp = dialog.getWindow().getAttributes();
                    // The dialog is set to three quarters of the screen width after show().
                    // Integer division runs first: 1080 px gives 1080 / 4 = 270, then 270 * 3 =
                    // 810; 1081 px also gives 810.
                    lp.width = width / 4 * 3;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    break;
                case R.id.tv_orderdelete://删除订单

                    // Deletion from tab 1 goes through a confirm dialog; only the confirm button
                    // calls deleteOrder, with identify 0, while cancel just closes it.
                    dialog = DialogHelper.createConfirmDialog(OrderListActivity.this, "提示",
                            "亲，你确定要删除订单?\n删除后将不会恢复",
                            "确定", "取消", new MapEventListener() {
                                @Override
                                public void dispatch(int id, Object... args) {
                                    switch (id) {
                                        case R.id.confirm:
                                            dialog.dismiss();
                                            deleteOrder(orderBean.getOid(), orderBean.getTechmodel(), 0);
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
                    break;
                case R.id.tv_jiufen://申请纠纷

                    // Unlike cancel and refund, the dispute dialog asks for typed text rather than
                    // a radio pick, and it keeps no reason field on the activity.
                    dialog = showDisputeDialog(OrderListActivity.this, orderBean.getOid(), orderBean.getTechmodel());
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    DisplayMetrics dm2 = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm2);
                    int width2 = dm2.widthPixels;

                    WindowManager.LayoutParams lp2 = null;
                    lp2 = dialog.getWindow().getAttributes();
                    lp2.width = width2 / 4 * 3;
                    lp2.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp2);
                    break;
                case R.id.tv_ordertopay://去支付

                    refreshAfterPay = true;
                    // The payment screen receives the order's details as extras; TechPrice and
                    // TotalPrice are both filled from the order's current total price.
                    intent.setClass(OrderListActivity.this, OrderRecharge.class);
                    intent.putExtra("PhoneNum", orderBean.getSalephonenum());
                    intent.putExtra("TechName", orderBean.getTechname());
                    intent.putExtra("TechPrice", orderBean.getNowtotalprice());
                    intent.putExtra("TechPhoto", orderBean.getTechphotourl());
                    intent.putExtra("Time", orderBean.getOrderbegintime());
                    intent.putExtra("Address", orderBean.getOrderposition());
                    intent.putExtra("SpanTime", orderBean.getOrderduration());
                    intent.putExtra("Require", orderBean.getMessage());
                    intent.putExtra("TotalPrice", orderBean.getNowtotalprice());
                    intent.putExtra("Oid", orderBean.getOid());
                    intent.putExtra("OrderCode", orderBean.getOrdercode());

                    startActivity(intent);
                    break;
                case R.id.tv_ordercomment://去评价

                    // pid is taken from the person list at the same index as the order, which is
                    // one reason the two adapter lists have to stay aligned.
                    refreshAfterComment = true;
                    intent.setClass(OrderListActivity.this, OrderCommentActivity.class);
                    intent.putExtra("oid", orderBean.getOid());
                    intent.putExtra("ptid", orderBean.getPtid());
                    intent.putExtra("techname", orderBean.getTechname());
                    intent.putExtra("pid", bean1.getPid());
                    intent.putExtra("techphotourl", orderBean.getTechphotourl());
                    intent.putExtra("identify", "0");
                    startActivity(intent);
                    break;
                case R.id.tv_shengqiutukuang://申请退款
                    // Cleared before the dialog is built, so submit stays refused until a refund
                    // reason is picked in this dialog.
                    refundReason = "";
                    dialog = showRefundDialog(OrderListActivity.this, orderBean.getOid(), orderBean.getTechmodel());
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    DisplayMetrics dm1 = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm1);
                    int width1 = dm1.widthPixels;

                    WindowManager.LayoutParams lp1 = null;
                    lp1 = dialog.getWindow().getAttributes();
                    lp1.width = width1 / 4 * 3;
                    lp1.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp1);
                    break;
                case R.id.tv_ordercomplete://确认服务完成

                    // The buyer confirms completion with identify 0; on success completeService
                    // reloads whichever tab is showing.
                    dialog = DialogHelper.createConfirmDialog(OrderListActivity.this, "提示",
                            "亲，您购买的服务已经完成?",
                            "完成", "取消", new MapEventListener() {
                                @Override
                                public void dispatch(int id, Object... args) {
                                    switch (id) {
                                        case R.id.confirm:
                                            dialog.dismiss();
                                            completeService(orderBean.getOid(), orderBean.getTechmodel(), 0);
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
                    break;
                case R.id.tv_contactbuyer://联系买家

                    // TechName in PersonalInfo is blanked before the chat opens; the chat is
                    // addressed by the order's easeid passed as userId.
                    SharedPreferences.Editor editor = getSharedPreferences("PersonalInfo", MODE_PRIVATE).edit();
                    editor.putString("TechName", "");
                    editor.commit();
                    intent = new Intent(OrderListActivity.this, ChatActivity.class);
                    intent.putExtra("userId", orderBean.getEaseid());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Same dispatch pattern as buyActionListener for tab 2 rows: args[0] is the position, and the
     * order and person are read from receiveAdapter's lists at that index.
     */
    MapEventListener receiveActionListener = new MapEventListener() {

        private Dialog dialog;
        Intent intent = new Intent();

        @Override
        public void dispatch(int id, Object... args) {
            selectedPosition = (int) args[0];
            final OrderReceiveBean.OrderArrBean orderBean = receiveAdapter.getOrderArrBeans().get(selectedPosition);
            final OrderReceiveBean.PerArrBean bean1 = receiveAdapter.getPerArrBeans().get(selectedPosition);
            switch (id) {
                case R.id.tv_orderrefuse://拒绝接单

                    // Cleared before the dialog is built, so the refuse-order request needs a
                    // fresh radio pick in this dialog.
                    refuseOrderReason = "";
                    dialog = showRefuseOrderDialog(OrderListActivity.this, orderBean.getOid(), orderBean.getTechmodel());
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    DisplayMetrics dm1 = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm1);
                    int width1 = dm1.widthPixels;

                    WindowManager.LayoutParams lp1 = null;
                    lp1 = dialog.getWindow().getAttributes();
                    lp1.width = width1 / 4 * 3;
                    lp1.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp1);
                    break;
                case R.id.tv_querenjiedan://确认接单

                    // Accepting an order only needs a confirm; on success acceptOrder restarts the
                    // receive list from its first page.
                    dialog = DialogHelper.createConfirmDialog(OrderListActivity.this, "提示",
                            "亲，您确认接单吗?",
                            "确定", "取消", new MapEventListener() {
                                @Override
                                public void dispatch(int id, Object... args) {
                                    switch (id) {
                                        case R.id.confirm:
                                            dialog.dismiss();
                                            acceptOrder(orderBean.getOid(), orderBean.getTechmodel());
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
                    break;
                case R.id.tv_beginserver://开始服务

                    // Starting the service is also confirm-only and reloads the receive list from
                    // the first page when the server accepts it.
                    dialog = DialogHelper.createConfirmDialog(OrderListActivity.this, "提示",
                            "亲，您确定开始服务吗?",
                            "确定", "取消", new MapEventListener() {
                                @Override
                                public void dispatch(int id, Object... args) {
                                    switch (id) {
                                        case R.id.confirm:
                                            dialog.dismiss();
                                            beginService(orderBean.getOid(), orderBean.getTechmodel());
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
                    break;
                case R.id.tv_wanchengfuwu://完成服务

                    // The receiving side confirms completion with identify 1, the same method the
                    // buyer side calls with 0.
                    dialog = DialogHelper.createConfirmDialog(OrderListActivity.this, "提示",
                            "亲，您的服务已经完成?",
                            "完成", "取消", new MapEventListener() {
                                @Override
                                public void dispatch(int id, Object... args) {
                                    switch (id) {
                                        case R.id.confirm:
                                            dialog.dismiss();
                                            completeService(orderBean.getOid(), orderBean.getTechmodel(), 1);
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
                    break;
                case R.id.tv_orderdelete://删除订单

                    // Deletion from tab 2 passes identify 1, so deleteOrder compares its captured
                    // adapter against receiveAdapter.
                    dialog = DialogHelper.createConfirmDialog(OrderListActivity.this, "提示",
                            "亲，你确定要删除订单?\n删除后将不会恢复",
                            "确定", "取消", new MapEventListener() {
                                @Override
                                public void dispatch(int id, Object... args) {
                                    switch (id) {
                                        case R.id.confirm:
                                            dialog.dismiss();
                                            deleteOrder(orderBean.getOid(), orderBean.getTechmodel(), 1);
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
                    break;
                case R.id.tv_tongyituikuang://同意退款
                    // Agreeing to a refund sends no reason; a successful answer restarts the
                    // receive list from the first page.
                    dialog = DialogHelper.createConfirmDialog(OrderListActivity.this, "提示",
                            "亲，您确定同意退款?",
                            "确定", "取消", new MapEventListener() {
                                @Override
                                public void dispatch(int id, Object... args) {
                                    switch (id) {
                                        case R.id.confirm:
                                            dialog.dismiss();
                                            agreeRefund(orderBean.getOid(), orderBean.getTechmodel());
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
                    break;
                case R.id.tv_jujuetuikuang://拒绝退款

                    // Cleared before the dialog is built so only a pick made in this refuse-refund
                    // dialog can be sent.
                    refuseRefundReason = "";
                    dialog = showRefuseRefundDialog(OrderListActivity.this, orderBean.getOid(), orderBean.getTechmodel());
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;

                    WindowManager.LayoutParams lp = null;
                    lp = dialog.getWindow().getAttributes();
                    lp.width = width / 4 * 3;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    break;
                // Opens the not-paid detail from the row's change control with the same extras an
                // item click on a status-0 row sends, and marks the list for reload on return.
                case R.id.cb_orderchange:
                    refreshAfterDetail = true;
                    intent.setClass(OrderListActivity.this, OrderNotPayDetailActivity.class);
                    intent.putExtra("oid", orderBean.getOid());
                    intent.putExtra("identify", "1");
                    intent.putExtra("techmodel", orderBean.getTechmodel());
                    startActivity(intent);
                    break;
                case R.id.tv_contactbuyer:

                    // As on tab 1, TechName is blanked in PersonalInfo before the chat with the
                    // order's easeid opens.
                    SharedPreferences.Editor editor = getSharedPreferences("PersonalInfo", MODE_PRIVATE).edit();
                    editor.putString("TechName", "");
                    editor.commit();
                    intent = new Intent(OrderListActivity.this, ChatActivity.class);
                    intent.putExtra("userId", orderBean.getEaseid());
                    startActivity(intent);
                    break;
                // Same comment screen as tab 1 but with identify "1" for the receiving side; the
                // flag makes onResume reload the list on return.
                case R.id.tv_comment://去评价

                    refreshAfterComment = true;
                    intent.setClass(OrderListActivity.this, OrderCommentActivity.class);
                    intent.putExtra("oid", orderBean.getOid());
                    intent.putExtra("ptid", orderBean.getPtid());
                    intent.putExtra("techname", orderBean.getTechname());
                    intent.putExtra("pid", bean1.getPid());
                    intent.putExtra("techphotourl", orderBean.getTechphotourl());
                    intent.putExtra("identify", "1");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.bt1, R.id.bt2})
    public void onViewClicked(View view) {
        // Tab buttons. A successful switch attaches a new adapter and restarts that tab from the
        // first page, so scroll position and loaded pages of the previous tab are discarded.
        switch (view.getId()) {
            case R.id.bt1:
                currentTab = 1;
                null_information_layout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingMoreBuy = false;
                lastBuyRecordId = "0";
                // A fresh adapter is attached before the request goes out, so rows from tab 2 are
                // not shown under tab 1 while the first page loads.
                serverBuyAdapter = new ServerBuyAdapter(this);
                serverBuyAdapter.setOrderActionListener(buyActionListener);
                listView.setAdapter(serverBuyAdapter);
                loadBuyOrders();
                break;
            case R.id.bt2:
                // Role "0" shows the register prompt and leaves currentTab unchanged, so a
                // pull-to-refresh still reloads that tab, and the list reappears only when a first
                // page with rows comes back.
                if (roleType.equals("0")) {
                    null_information_layout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    ivnullimg.setImageDrawable(getResources().getDrawable(R.drawable.wodedingdan_weizhuce));
                    tvnullinfo.setText("   快注册成为大神吧！\n是时候展示您的实力了!");
                } else {
                    currentTab = 2;
                    null_information_layout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    loadingMoreReceive = false;
                    lastReceiveRecordId = "0";
                    receiveAdapter = new OrderReceiveAdapter(this);
                    receiveAdapter.setOrderActionListener(receiveActionListener);
                    listView.setAdapter(receiveAdapter);
                    loadReceiveOrders();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请纠纷界面
     */
    public Dialog showDisputeDialog(Context context, final String oid, final String techModel) {
        // The dialog is built but not shown here; the caller shows it and sets its width, and the
        // layout is inflated without a parent before becoming the content.
        Dialog d = new Dialog(context, R.style.noDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialog_ll = (LinearLayout) inflater.inflate(R.layout.dialog_shengqinjiufen, null);

        final TextView commitView = (TextView) dialog_ll.findViewById(R.id.tv_commit);
        final EditText reasonEdit = (EditText) dialog_ll.findViewById(R.id.tv_reason);
        final ImageView closeView = (ImageView) dialog_ll.findViewById(R.id.img_close);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is trimmed, so input of only spaces counts as empty; the dialog
                // then stays open and a prompt asks for a reason.
                String reason = reasonEdit.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(OrderListActivity.this, "请填写理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The request goes out before the dialog closes, and its outcome is reported later
                // by disputeOrder's callbacks, not here.
                disputeOrder(oid, techModel, reason);
                d.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        // Only gravity is set here; the width is set by the caller after show().
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        d.onWindowAttributesChanged(lp);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(dialog_ll);
        // setCancelable(false) blocks back-key and outside-touch cancel, but Android's Dialog
        // turns cancelable back on when setCanceledOnTouchOutside(true) is called, which every
        // caller here does after this method returns.
        d.setCancelable(false);
        return d;
    }

    /**
     * 取消订单界面
     */
    public Dialog showCancelDialog(Context context, final String oid, final String techModel) {
        Dialog d = new Dialog(context, R.style.noDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialog_ll = (LinearLayout) inflater.inflate(R.layout.dialog_ordercancle, null);

        final TextView commitView = (TextView) dialog_ll.findViewById(R.id.tv_commit);
        final EditText reasonEdit = (EditText) dialog_ll.findViewById(R.id.tv_reason);
        final ImageView closeView = (ImageView) dialog_ll.findViewById(R.id.img_close);
        final XRadioGroup xRadioGroup = (XRadioGroup) dialog_ll.findViewById(R.id.xradiogroup);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free text is optional and is sent as the other reason even when empty; only
                // the radio pick is required before cancelOrder runs.
                String reason = reasonEdit.getText().toString().trim();
                if (cancelReason.equals("")) {
                    Toast.makeText(OrderListActivity.this, "请选择一个理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                cancelOrder(oid, techModel, cancelReason, reason);
                d.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        xRadioGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, @IdRes int checkedId) {
                // Radio ids rb1 to rb5 map in order to codes "0" to "4"; any other id falls to
                // default and keeps the code already held.
                switch (checkedId) {
                    case R.id.rb1:
                        cancelReason = "0";
                        break;
                    case R.id.rb2:
                        cancelReason = "1";
                        break;
                    case R.id.rb3:
                        cancelReason = "2";
                        break;
                    case R.id.rb4:
                        cancelReason = "3";
                        break;
                    case R.id.rb5:
                        cancelReason = "4";
                        break;
                    default:
                        break;
                }
            }
        });
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        d.onWindowAttributesChanged(lp);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(dialog_ll);
        d.setCancelable(false);
        return d;
    }

    /**
     * 申请退款界面
     */
    public Dialog showRefundDialog(Context context, final String oid, final String techModel) {
        Dialog d = new Dialog(context, R.style.noDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialog_ll = (LinearLayout) inflater.inflate(R.layout.dialog_shengqintuikuan, null);

        final TextView commitView = (TextView) dialog_ll.findViewById(R.id.tv_commit);
        final EditText reasonEdit = (EditText) dialog_ll.findViewById(R.id.tv_reason);
        final ImageView closeView = (ImageView) dialog_ll.findViewById(R.id.img_close);
        final XRadioGroup xRadioGroup = (XRadioGroup) dialog_ll.findViewById(R.id.xradiogroup);
        // Same shape as the cancel dialog: the radio pick is required, the trimmed free text is
        // sent as the other reason, and the dialog closes right after the request starts.
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString().trim();
                if (refundReason.equals("")) {
                    Toast.makeText(OrderListActivity.this, "请选择一个理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                applyRefund(oid, techModel, refundReason, reason);
                d.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        xRadioGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, @IdRes int checkedId) {
                // Four options map to codes "0" to "3"; an unlisted id keeps the previous code.
                switch (checkedId) {
                    case R.id.rb1:
                        refundReason = "0";
                        break;
                    case R.id.rb2:
                        refundReason = "1";
                        break;
                    case R.id.rb3:
                        refundReason = "2";
                        break;
                    case R.id.rb4:
                        refundReason = "3";
                        break;
                    default:
                        break;
                }
            }
        });
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        d.onWindowAttributesChanged(lp);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(dialog_ll);
        d.setCancelable(false);
        return d;
    }

    /**
     * 拒绝退款界面
     */
    private Dialog showRefuseRefundDialog(Context context, final String oid, final String techModel) {
        Dialog d = new Dialog(context, R.style.noDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialog_ll = (LinearLayout) inflater.inflate(R.layout.dialog_refusemoney, null);

        final TextView commitView = (TextView) dialog_ll.findViewById(R.id.tv_commit);
        final EditText reasonEdit = (EditText) dialog_ll.findViewById(R.id.tv_reason);
        final ImageView closeView = (ImageView) dialog_ll.findViewById(R.id.img_close);
        final XRadioGroup xRadioGroup = (XRadioGroup) dialog_ll.findViewById(R.id.xradiogroup);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString().trim();
                // A refuse-refund reason must be picked; the typed text goes along as the optional
                // other reason.
                if (refuseRefundReason.equals("")) {
                    Toast.makeText(OrderListActivity.this, "请选择一个理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                refuseRefund(oid, techModel, refuseRefundReason, reason);
                d.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        xRadioGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, @IdRes int checkedId) {
                // Only two options, rb1 and rb2, map to "0" and "1"; any other id keeps the
                // previous code.
                switch (checkedId) {
                    case R.id.rb1:
                        refuseRefundReason = "0";
                        break;
                    case R.id.rb2:
                        refuseRefundReason = "1";
                        break;
                    default:
                        break;
                }
            }
        });
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        d.onWindowAttributesChanged(lp);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(dialog_ll);
        d.setCancelable(false);
        return d;
    }

    /**
     * 拒绝接单界面
     */
    private Dialog showRefuseOrderDialog(Context context, final String oid, final String techModel) {
        Dialog d = new Dialog(context, R.style.noDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialog_ll = (LinearLayout) inflater.inflate(R.layout.dialog_orderrefuse, null);

        final TextView commitView = (TextView) dialog_ll.findViewById(R.id.tv_commit);
        final EditText reasonEdit = (EditText) dialog_ll.findViewById(R.id.tv_reason);
        final ImageView closeView = (ImageView) dialog_ll.findViewById(R.id.img_close);
        final XRadioGroup xRadioGroup = (XRadioGroup) dialog_ll.findViewById(R.id.xradiogroup);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString().trim();
                // The refuse-order request is only sent once a radio reason has been picked;
                // typing text alone is not enough.
                if (refuseOrderReason.equals("")) {
                    Toast.makeText(OrderListActivity.this, "请选择一个理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                refuseOrder(oid, techModel, refuseOrderReason, reason);
                d.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        xRadioGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, @IdRes int checkedId) {

                // Radio ids rb1 to rb4 map to codes "0" to "3" in order.
                switch (checkedId) {
                    case R.id.rb1:
                        refuseOrderReason = "0";
                        break;
                    case R.id.rb2:
                        refuseOrderReason = "1";
                        break;
                    case R.id.rb3:
                        refuseOrderReason = "2";
                        break;
                    case R.id.rb4:
                        refuseOrderReason = "3";
                        break;
                    default:
                        break;
                }
            }
        });
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        d.onWindowAttributesChanged(lp);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(dialog_ll);
        d.setCancelable(false);
        return d;
    }

    //get我的订单列表（买）
    private void loadBuyOrders() {
        // The body holds only the token and the tab 1 cursor; a JSONException from put is printed
        // and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("lastrecordid", lastBuyRecordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/readoutorderinfo.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            List<ServerBuyBean.OrderArrBean> orderArrBeans2 = new ArrayList<>();
                            List<ServerBuyBean.PerArrBean> perArrBeans2 = new ArrayList<>();
                            switch (Integer.valueOf(code)) {
                                // 60000 carries an error text in errorcode: "forbidden" ends the
                                // session through forceLogout, and any other text is shown as a
                                // toast. Both spinners are closed either way, with load-more left
                                // reporting more rows.
                                case 60000:
                                    String errorCode = object.getString("errorcode");
                                    if (TextUtils.equals(errorCode, "forbidden")) {
                                        forceLogout();
                                    } else {
                                        Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    }
                                    if (loadingMoreBuy) {
                                        ptrClassicFrameLayout.loadMoreComplete(true);
                                    }
                                    ptrClassicFrameLayout.refreshComplete();
                                    break;
                                case 60001:
                                    ServerBuyBean serverBuyBean = gson.fromJson(object.getString("data"), ServerBuyBean.class);
                                    orderArrBeans2 = serverBuyBean.getOrderArr();
                                    perArrBeans2 = serverBuyBean.getPerArr();
                                    // Fewer than 9 orders in a page turns load-more off; for
                                    // example a page of 5 disables it, while a page of 9 or more
                                    // leaves the flag as it was.
                                    if (orderArrBeans2.size() < 9) {
                                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                                    }
                                    if (loadingMoreBuy) {
                                        // The new page is appended in place into the lists the
                                        // adapter already holds; 18 rows plus a page of 4 gives 22
                                        // orders, and as many persons if the server sends one
                                        // person per order.
                                        List<ServerBuyBean.OrderArrBean> orderArrBeans0 = serverBuyAdapter.getOrderList();
                                        List<ServerBuyBean.PerArrBean> perArrBeans0 = serverBuyAdapter.getPersonList();
                                        orderArrBeans0.addAll(orderArrBeans2);
                                        perArrBeans0.addAll(perArrBeans2);
                                        // The footer is closed with the current load-more flag, so
                                        // after a short page it is closed with false and paging
                                        // stops until the next refresh.
                                        ptrClassicFrameLayout.loadMoreComplete(ptrClassicFrameLayout.isLoadMoreEnable());
                                        // refreshEmptyState picks between list and empty panel,
                                        // and the adapter is only handed the lists and notified
                                        // when they hold rows.
                                        if (refreshEmptyState(orderArrBeans0)) {
                                            serverBuyAdapter.setOrderList(orderArrBeans0);
                                            serverBuyAdapter.setPersonList(perArrBeans0);
                                            serverBuyAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        ptrClassicFrameLayout.refreshComplete();
                                        // On a replace with no rows the empty panel shows and the
                                        // adapter keeps its earlier rows, hidden behind the panel
                                        // until a later page has rows.
                                        if (refreshEmptyState(orderArrBeans2)) {
                                            serverBuyAdapter.setOrderList(orderArrBeans2);
                                            serverBuyAdapter.setPersonList(perArrBeans2);
                                            serverBuyAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                // Any other code changes nothing, including the refresh and
                                // load-more spinners.
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        // A network failure closes the spinners like the error case and leaves
                        // load-more reporting more rows, so the user can pull or scroll to try
                        // again.
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                        if (loadingMoreBuy) {
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                        ptrClassicFrameLayout.refreshComplete();
                    }
                });
    }

    //get我的订单列表（接) 大神身份
    private void loadReceiveOrders() {
        // Mirrors loadBuyOrders for tab 2 with its own endpoint and codes 50000 and 50001; the
        // same 9-row threshold, append path and empty-state rule apply, using the receive cursor
        // and flag.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("lastrecordid", lastReceiveRecordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/readinorderinfo.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            List<OrderReceiveBean.OrderArrBean> orderArrBeans2 = new ArrayList<>();
                            List<OrderReceiveBean.PerArrBean> perArrBeans2 = new ArrayList<>();
                            switch (Integer.valueOf(code)) {
                                // A "forbidden" errorcode on this tab also ends the session; other
                                // error text is shown as a toast, and both spinners are closed.
                                case 50000:
                                    String errorCode = object.getString("errorcode");
                                    if (TextUtils.equals(errorCode, "forbidden")) {
                                        forceLogout();
                                    } else {
                                        Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    }
                                    if (loadingMoreReceive) {
                                        ptrClassicFrameLayout.loadMoreComplete(true);
                                    }
                                    ptrClassicFrameLayout.refreshComplete();
                                    break;
                                case 50001:
                                    OrderReceiveBean orderReceiveBean = gson.fromJson(object.getString("data"), OrderReceiveBean.class);
                                    orderArrBeans2 = orderReceiveBean.getOrderArr();
                                    perArrBeans2 = orderReceiveBean.getPerArr();
                                    if (orderArrBeans2.size() < 9) {
                                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                                    }
                                    if (loadingMoreReceive) {
                                        List<OrderReceiveBean.OrderArrBean> orderArrBeans0 = receiveAdapter.getOrderArrBeans();
                                        List<OrderReceiveBean.PerArrBean> perArrBeans0 = receiveAdapter.getPerArrBeans();
                                        // Appends in place to receiveAdapter's lists, so the order
                                        // and person lists grow by the page's rows at matching
                                        // indexes.
                                        orderArrBeans0.addAll(orderArrBeans2);
                                        perArrBeans0.addAll(perArrBeans2);
                                        ptrClassicFrameLayout.loadMoreComplete(ptrClassicFrameLayout.isLoadMoreEnable());
                                        if (refreshEmptyState(orderArrBeans0)) {
                                            receiveAdapter.setOrderArrBeans(orderArrBeans0);
                                            receiveAdapter.setPerArrBeans(perArrBeans0);
                                            receiveAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        ptrClassicFrameLayout.refreshComplete();
                                        if (refreshEmptyState(orderArrBeans2)) {
                                            receiveAdapter.setOrderArrBeans(orderArrBeans2);
                                            receiveAdapter.setPerArrBeans(perArrBeans2);
                                            receiveAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                        if (loadingMoreReceive) {
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                        ptrClassicFrameLayout.refreshComplete();
                    }
                });
    }

    //刷新空状态
    private boolean refreshEmptyState(List orderList) {
        // Takes a raw List so both bean types can be checked. null counts as empty, and the
        // panel's image and text depend on currentTab, not on which loader called.
        if (orderList == null || orderList.size() == 0) {
            if (currentTab == 1) {
                null_information_layout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                ivnullimg.setImageDrawable(getResources().getDrawable(R.drawable.wodedingdan_wufuwu));
                tvnullinfo.setText("客官您还没在本店下单\n 快去寻找您的需求吧！");
            } else if (currentTab == 2) {
                null_information_layout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                ivnullimg.setImageDrawable(getResources().getDrawable(R.drawable.wodedingdan_wugoumaixianshi));
                tvnullinfo.setText("大神，快使出您的洪荒之力\n让围观群众看到您的强大吧！");
            }
            // false tells the caller to leave the adapter as it is, so its last rows stay behind
            // the visible panel.
            return false;
        } else {
            null_information_layout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            return true;
        }
    }

    //取消订单
    private void cancelOrder(String oid, String techModel, String bCancleReason, String bOtherCancelReason) {
        // bcanclereason carries the radio code and bothercancelreason the optional free text, sent
        // along with oid, techmodel and token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oid);
            jsonObject.put("techmodel", techModel);
            jsonObject.put("bcanclereason", bCancleReason);
            jsonObject.put("bothercancelreason", bOtherCancelReason);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/cancelorder.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            switch (Integer.valueOf(code)) {
                                // 50110 shows the server's errorcode text; 50111 restarts the buy
                                // list from the first page and shows a success toast.
                                case 50110:
                                    String errorCode = object.getString("errorcode");
                                    Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    break;
                                case 50111:
                                    loadingMoreBuy = false;
                                    lastBuyRecordId = "0";
                                    loadBuyOrders();
                                    Toast.makeText(OrderListActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //删除订单
    private void deleteOrder(String oid, String techModel, int identify) {
        // identify is sent as a number. On 50121 the row at selectedPosition is removed at once
        // from both lists of the current tab's adapter, if that adapter is still the one the
        // delete came from, and the change is shown. The tab is then reloaded from the first page
        // anyway.
        final Object deleteAdapter = identify == 0 ? serverBuyAdapter : receiveAdapter;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oid);
            jsonObject.put("techmodel", techModel);
            jsonObject.put("identify", identify);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/deleteorder.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            // 50120 shows the errorcode text and leaves both lists as they are.
                            switch (Integer.valueOf(code)) {
                                case 50120:
                                    String errorCode = object.getString("errorcode");
                                    Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    break;
                                case 50121:
                                    if (currentTab == 1) {
                                        if (serverBuyAdapter == deleteAdapter) {
                                            List<ServerBuyBean.OrderArrBean> orderArrBeans2 = serverBuyAdapter.getOrderList();
                                            // Both lists drop the same index, so they stay
                                            // aligned; deleting the row at index 3 of 10 leaves 9
                                            // rows, with the later rows shifted down by one.
                                            orderArrBeans2.remove(selectedPosition);
                                            List<ServerBuyBean.PerArrBean> perArrBeans2 = serverBuyAdapter.getPersonList();
                                            perArrBeans2.remove(selectedPosition);
                                            serverBuyAdapter.setOrderList(orderArrBeans2);
                                            serverBuyAdapter.setPersonList(perArrBeans2);
                                            serverBuyAdapter.notifyDataSetChanged();
                                        }
                                        loadingMoreBuy = false;
                                        lastBuyRecordId = "0";
                                        loadBuyOrders();
                                    } else if (currentTab == 2) {
                                        if (receiveAdapter == deleteAdapter) {
                                            List<OrderReceiveBean.OrderArrBean> orderReceiveBeans2 = receiveAdapter.getOrderArrBeans();
                                            orderReceiveBeans2.remove(selectedPosition);
                                            List<OrderReceiveBean.PerArrBean> perArrBeans2 = receiveAdapter.getPerArrBeans();
                                            perArrBeans2.remove(selectedPosition);
                                            receiveAdapter.setOrderArrBeans(orderReceiveBeans2);
                                            receiveAdapter.setPerArrBeans(perArrBeans2);
                                            receiveAdapter.notifyDataSetChanged();
                                        }
                                        loadingMoreReceive = false;
                                        lastReceiveRecordId = "0";
                                        loadReceiveOrders();
                                    }
                                    Toast.makeText(OrderListActivity.this, "删除订单成功", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //申请退款
    private void applyRefund(String oid, String techModel, String sDrawbackReason, String sOtherDrawbackReason) {
        // bdrawbackreason carries the radio code and botherdrawbackreason the optional free text,
        // with oid, techmodel and token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oid);
            jsonObject.put("techmodel", techModel);
            jsonObject.put("bdrawbackreason", sDrawbackReason);
            jsonObject.put("botherdrawbackreason", sOtherDrawbackReason);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/drawbackorder.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            switch (Integer.valueOf(code)) {
                                case 50180:
                                    String errorCode = object.getString("errorcode");
                                    Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    break;
                                // On 50181 the buy list restarts from the first page so the row is
                                // read again from the server, and a toast says the refund now
                                // waits for the seller.
                                case 50181:
                                    loadingMoreBuy = false;
                                    lastBuyRecordId = "0";
                                    loadBuyOrders();
                                    Toast.makeText(OrderListActivity.this, "申请退款成功,等待卖家同意", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //完成服务（identify: 0 买家, 1 卖家）
    private void completeService(String oid, String techModel, int identify) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oid);
            jsonObject.put("techmodel", techModel);
            jsonObject.put("identify", identify);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success codes and reload differ from the single-tab actions because both listeners call
        // this method with different identify values.
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/serviceaccomplish.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            switch (Integer.valueOf(code)) {
                                case 50170:
                                    String errorCode = object.getString("errorcode");
                                    Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    break;
                                // On 50171 whichever tab is showing restarts from its first page,
                                // since a completion can come from either side.
                                case 50171:
                                    if (currentTab == 1) {
                                        loadingMoreBuy = false;
                                        lastBuyRecordId = "0";
                                        loadBuyOrders();
                                    } else if (currentTab == 2) {
                                        loadingMoreReceive = false;
                                        lastReceiveRecordId = "0";
                                        loadReceiveOrders();
                                    }
                                    Toast.makeText(OrderListActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //申请纠纷
    private void disputeOrder(String oid, String techModel, String bDisputeReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oid);
            jsonObject.put("techmodel", techModel);
            // Only the typed reason is sent as bdisputereason; there is no radio code for
            // disputes.
            jsonObject.put("bdisputereason", bDisputeReason);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/disputeorder.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            switch (Integer.valueOf(code)) {
                                case 50190:
                                    String errorCode = object.getString("errorcode");
                                    Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    break;
                                // 50191 restarts the buy list without a success toast; the dialog
                                // had already closed when the request was sent.
                                case 50191:
                                    loadingMoreBuy = false;
                                    lastBuyRecordId = "0";
                                    loadBuyOrders();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //拒绝接单
    private void refuseOrder(String oid, String techModel, String sRefuseOrderReason, String sOtherRefuseOrderReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oid);
            jsonObject.put("techmodel", techModel);
            // srefuseorderreason carries the radio code and sotherrefuseorderreason the optional
            // typed text.
            jsonObject.put("srefuseorderreason", sRefuseOrderReason);
            jsonObject.put("sotherrefuseorderreason", sOtherRefuseOrderReason);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/refuseorder.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            switch (Integer.valueOf(code)) {
                                case 50130:
                                    String errorCode = object.getString("errorcode");
                                    Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    break;
                                // On 50131 the receive list restarts from the first page and a
                                // toast confirms the refusal was submitted.
                                case 50131:
                                    loadingMoreReceive = false;
                                    lastReceiveRecordId = "0";
                                    loadReceiveOrders();
                                    Toast.makeText(OrderListActivity.this, "拒绝接单提交成功", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //接受订单
    private void acceptOrder(String oid, String techModel) {
        // Sends only oid, techmodel and token, since accepting needs no reason.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oid);
            jsonObject.put("techmodel", techModel);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/acceptorder.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            switch (Integer.valueOf(code)) {
                                case 50130:
                                    String errorCode = object.getString("errorcode");
                                    Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    break;
                                // On 50131 the receive list restarts from the first page and a
                                // toast confirms the order was accepted; 50130 shows the server's
                                // text.
                                case 50131:
                                    loadingMoreReceive = false;
                                    lastReceiveRecordId = "0";
                                    loadReceiveOrders();
                                    Toast.makeText(OrderListActivity.this, "接受订单成功", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //开始服务
    private void beginService(String oid, String techModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oid);
            jsonObject.put("techmodel", techModel);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Like acceptOrder, the body holds only oid, techmodel and token.
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/servicebegin.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            switch (Integer.valueOf(code)) {
                                case 50160:
                                    String errorCode = object.getString("errorcode");
                                    Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    break;
                                // On 50161 the receive list restarts from the first page so the
                                // row is read again, and a toast confirms the start.
                                case 50161:
                                    loadingMoreReceive = false;
                                    lastReceiveRecordId = "0";
                                    loadReceiveOrders();
                                    Toast.makeText(OrderListActivity.this, "开始服务提交成功", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //拒绝退款
    private void refuseRefund(String oid, String techModel, String sRefuseDrawbackReason, String sOtherRefuseDrawbackReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oid);
            jsonObject.put("techmodel", techModel);
            // srefusedrawbackreason carries the radio code "0" or "1" and
            // sotherrefusedrawbackreason the optional typed text.
            jsonObject.put("srefusedrawbackreason", sRefuseDrawbackReason);
            jsonObject.put("sotherrefusedrawbackreason", sOtherRefuseDrawbackReason);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/refusedrawbackorder.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            switch (Integer.valueOf(code)) {
                                case 50210:
                                    String errorCode = object.getString("errorcode");
                                    Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    break;
                                // On 50211 the receive list restarts from the first page with a
                                // generic submit toast; 50210 shows the server's text.
                                case 50211:
                                    loadingMoreReceive = false;
                                    lastReceiveRecordId = "0";
                                    loadReceiveOrders();
                                    Toast.makeText(OrderListActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //同意退款
    private void agreeRefund(String oid, String techModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oid);
            jsonObject.put("techmodel", techModel);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/agreedrawbackorder.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String responseInfo = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(responseInfo);
                            String code = object.getString("code");
                            switch (Integer.valueOf(code)) {
                                case 50200:
                                    String errorCode = object.getString("errorcode");
                                    Toast.makeText(OrderListActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                                    break;
                                // On 50201 the receive list restarts from the first page with a
                                // toast; 50200 shows the server's errorcode text.
                                case 50201:
                                    loadingMoreReceive = false;
                                    lastReceiveRecordId = "0";
                                    loadReceiveOrders();
                                    Toast.makeText(OrderListActivity.this, "同意退款成功", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Toast.makeText(OrderListActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //强制退出
    public void forceLogout() {
        // Clears the stored avatar, name, role and token with commit, which writes before the
        // dialog appears; the activity's own token and roleType fields keep their old values.
        SharedPreferences.Editor editor = getSharedPreferences("PersonalInfo", MODE_PRIVATE).edit();
        editor.putString("headimg", "");
        editor.putString("username", "");
        editor.putString("roletype", "");
        editor.putString("token", "");
        editor.commit();
        // Confirm opens the login screen with Entrance "Token"; the other button opens password
        // recovery. Both start for result with request code 0, and neither finishes this screen.
        logoutDialog = DialogHelper.createConfirmDialog(this, "提示", "您的账号已在其他设备上登录", "确定", "找回密码", new MapEventListener() {
            @Override
            public void dispatch(int id, Object... args) {
                switch (id) {
                    case R.id.confirm://确定
                        logoutDialog.dismiss();
                        //跳转到登录界面
                        Intent intent = new Intent();
                        intent.putExtra("Entrance", "Token");
                        intent.setClass(OrderListActivity.this, MineLogon.class);
                        startActivityForResult(intent, 0);
                        break;
                    case R.id.cancel://找回密码
                        logoutDialog.dismiss();
                        //跳转到找回密码界面
                        Intent intent1 = new Intent();
                        intent1.setClass(OrderListActivity.this, FindPassword.class);
                        startActivityForResult(intent1, 0);
                        break;
                    default:
                        break;
                }
            }
        });
        logoutDialog.show();
    }
}
