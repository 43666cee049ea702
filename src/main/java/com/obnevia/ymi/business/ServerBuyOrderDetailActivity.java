/*
 * Shows the detail of one service order. onCreate reads the saved token and the oid, identify and
 * techmodel extras, and every onResume posts them as JSON to the order-detail endpoint. The
 * reply's code leads either to an error toast or to parsing data into OrderDetailBean, whose first
 * order becomes orderItem. That order's showstatus picks one of fourteen show methods: each sets
 * the state label and calls bindCommonFields, and most also reveal the payment block, service
 * times or a reason block. formatTime and payMethodText turn raw server fields into display text,
 * and the copy button puts the shown order code on the clipboard.
 */
package com.obnevia.ymi.business;

import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.obnevia.ymi.R;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.bean.OrderDetailBean;
import com.obnevia.ymi.util.HttpHelper;
import com.obnevia.ymi.utils.StringUtil;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerBuyOrderDetailActivity extends BaseActivity2 {
    @BindView(R.id.img_head)
    ImageView imgTechphoto;
    @BindView(R.id.tv_orderstate)
    TextView tvOrderstate;
    @BindView(R.id.tv_techname)
    TextView tvTechname;
    @BindView(R.id.tv_techprice)
    TextView tvTechprice;//技能价格
    @BindView(R.id.tv_techtimelong)
    TextView tvtechtimelong;//技能时长

    @BindView(R.id.tv_techpriceonce)
    TextView tvTechpriceonce;//技能单价
    @BindView(R.id.tv_ordertimelong)
    TextView tvOrdertimelong;//订单时长
    @BindView(R.id.tv_ordertotalprice)
    TextView tvOrderTotalprice;//技能总价
    @BindView(R.id.tv_ordercode)
    TextView tvOrdercode;//订单编号
    @BindView(R.id.tv_orderbegintime)
    TextView tvOrderbegintime;
    @BindView(R.id.tv_orderovertime)
    TextView tvOrderovertime;
    /**
     * Payment block: the show methods for states 2 through 13 make it VISIBLE, and none of the
     * code here hides it again.
     */
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    @BindView(R.id.tv_orderpaytime)
    TextView tvOrderpaytime;
    @BindView(R.id.tv_payway)
    TextView tvPayway;
    @BindView(R.id.tv_orderrealpay)
    TextView tvOrderRealPay;
    /**
     * Reason block: made VISIBLE only for states 3, 12 and 13, where tvReasontype and
     * tvReasondetail receive the matching label and text.
     */
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.tv_reasontype)
    TextView tvReasontype;
    @BindView(R.id.tv_reasondetail)
    TextView tvReasondetail;
    @BindView(R.id.tv_serverbegintime)
    TextView tvServerbegintime;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    /**
     * Set only in onSuccess, before any show method runs; bindCommonFields and every show method
     * read it, so they need a completed load first.
     */
    private OrderDetailBean.OrderArrBean orderItem;

    /**
     * The three request values are copied from the launching intent in onCreate and sent to the
     * server unchanged.
     */
    private String orderId;
    private String identify;
    private String techModel;
    /**
     * Read from the PersonalInfo preferences in onCreate and sent with every detail request.
     */
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_serverbuyorderdetail);
        // The binding must come before any use of the annotated views, including the later load in
        // onResume.
        ButterKnife.bind(this);
        setTitleText("订单详情");
        setLeftView(1, R.drawable.toback);
        setLeftClickFinish();

        SharedPreferences sp = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
        token = sp.getString("token", "");

        // onCreate always runs before onResume, so these extras are set by the time
        // loadOrderDetail builds its request.
        orderId = getIntent().getStringExtra("oid");
        identify = getIntent().getStringExtra("identify");
        techModel = getIntent().getStringExtra("techmodel");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched again each time the screen comes back to the foreground, so a
        // state change made elsewhere shows up on return.
        loadOrderDetail();
    }

    @OnClick({R.id.tv_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_copy:
                // Copies whatever text the order-code view shows at that moment, which is
                // ordercode once a load has succeeded.
                String ordercode = tvOrdercode.getText().toString().trim();
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(ordercode.trim());
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void loadOrderDetail() {
        String url = "https://www.orders-service.example/client/order/readorderdetail.php";
        JSONObject paramObj = new JSONObject();
        // A failure to build a parameter is only printed, and the request is still sent with
        // whatever the object holds.
        try {
            paramObj.put("oid", orderId);
            paramObj.put("identify", identify);
            paramObj.put("techmodel", techModel);
            paramObj.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(ServerBuyOrderDetailActivity.this,
                false, url, paramObj, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        String s = response.result.toString();
                        JSONObject rootObj = null;
                        try {
                            rootObj = new JSONObject(s);
                            // The code field arrives as a string and is parsed to an int; codes
                            // other than the two cases below fall through and change nothing on
                            // screen.
                            switch (Integer.valueOf(rootObj.getString("code"))) {
                                // This code makes the reply's errorcode string appear as a toast,
                                // and no order data is read.
                                case 50110:
                                    String errorcode = rootObj.getString("errorcode");
                                    Toast.makeText(ServerBuyOrderDetailActivity.this,
                                            errorcode, Toast.LENGTH_SHORT).show();
                                    break;
                                case 50111:
                                    // This code makes the data field parse into OrderDetailBean.
                                    OrderDetailBean orderDetailBean = gson.fromJson(rootObj.getString("data"), OrderDetailBean.class);
                                    // Only the first entry of orderArr is shown, so the array must
                                    // hold at least one order here.
                                    orderItem = orderDetailBean.getOrderArr().get(0);
                                    // 根据 showstatus 显示对应的订单状态
                                    int status = orderItem.getShowstatus();
                                    // Each showstatus from 0 to 13 maps to exactly one show
                                    // method, e.g. 7 calls showPendingReview; a value outside that
                                    // range matches no branch and leaves the views as they were.
                                    if (status == 0) {
                                        showPendingPayment();
                                    } else if (status == 1) {
                                        showCancelled();
                                    } else if (status == 2) {
                                        showPendingAccept();
                                    } else if (status == 3) {
                                        showRefused();
                                    } else if (status == 4) {
                                        showPendingService();
                                    } else if (status == 5) {
                                        showInProgress();
                                    } else if (status == 6) {
                                        showSellerCompleted();
                                    } else if (status == 7) {
                                        showPendingReview();
                                    } else if (status == 8) {
                                        showRefunded();
                                    } else if (status == 9) {
                                        showDisputeClosed();
                                    } else if (status == 10) {
                                        showReviewed();
                                    } else if (status == 11) {
                                        showRefundRequested();
                                    } else if (status == 12) {
                                        showRefundFailed();
                                    } else if (status == 13) {
                                        showDisputing();
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a transport failure only a toast is shown; orderItem and the views
                        // keep their previous values.
                        Toast.makeText(ServerBuyOrderDetailActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The unpaid and cancelled states show just the state label and the common fields, leaving the
     * payment block untouched.
     */
    private void showPendingPayment() {
        tvOrderstate.setText("订单状态：待支付");
        bindCommonFields();
    }

    private void showCancelled() {
        tvOrderstate.setText("订单状态：已取消");
        bindCommonFields();
    }

    private void showPendingAccept() {
        tvOrderstate.setText("订单状态：待接单");
        bindCommonFields();
        // From this state on, the order has a payment method, an amount actually paid and a
        // payment time, so the payment block is filled.
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
    }

    private void showRefused() {
        tvOrderstate.setText("订单状态：被拒单");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
        llReason.setVisibility(View.VISIBLE);
        tvReasontype.setText("拒单原因");
        // The main reason comes first and the supplementary text is added in parentheses only when
        // it is non-empty, e.g. "A" and "B" give "A(B)", while "A" and "" give "A".
        tvReasondetail.setText(
                orderItem.getSrefuseorderreason() +
                        (StringUtil.isEmpty(orderItem.getSotherrefuseorderreason()) ? "" :
                                ("(" + orderItem.getSotherrefuseorderreason() + ")")));
    }

    private void showPendingService() {
        tvOrderstate.setText("订单状态：待服务");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
    }

    private void showInProgress() {
        tvOrderstate.setText("订单状态：进行中");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
        // Running and later states also show the service start time, taken from begintime.
        tvServerbegintime.setText("开始服务：" + formatTime(orderItem.getBegintime()));
    }

    private void showSellerCompleted() {
        tvOrderstate.setText("订单状态：卖家已完成");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
        tvServerbegintime.setText("开始服务：" + formatTime(orderItem.getBegintime()));
    }

    private void showPendingReview() {
        tvOrderstate.setText("订单状态：待评价");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
        tvServerbegintime.setText("开始服务：" + formatTime(orderItem.getBegintime()));
        // Adds the confirm-completion time, taken from bendtime, on top of the service start time.
        tvOrderovertime.setText("确认完成时间：" + formatTime(orderItem.getBendtime()));
    }

    private void showRefunded() {
        tvOrderstate.setText("订单状态：退款完成");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
    }


    private void showDisputeClosed() {
        tvOrderstate.setText("订单状态：纠纷结束");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
    }

    private void showReviewed() {
        tvOrderstate.setText("订单状态：已评价");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
        tvServerbegintime.setText("开始服务：" + formatTime(orderItem.getBegintime()));
        tvOrderovertime.setText("确认完成时间：" + formatTime(orderItem.getBendtime()));
    }

    private void showRefundRequested() {
        tvOrderstate.setText("订单状态：申请退款中");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
    }

    private void showRefundFailed() {
        tvOrderstate.setText("订单状态：退款失败");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
        llReason.setVisibility(View.VISIBLE);
        tvReasontype.setText("拒绝原因");
        // The same reason format as in showRefused, but built from the refund-refusal fields
        // instead of the order-refusal ones.
        tvReasondetail.setText(
                orderItem.getSrefusedrawbackreason() +
                        (StringUtil.isEmpty(orderItem.getSotherrefusedrawbackreason()) ? "" :
                                ("(" + orderItem.getSotherrefusedrawbackreason() + ")")));
    }

    private void showDisputing() {
        tvOrderstate.setText("订单状态：纠纷中");
        bindCommonFields();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(payMethodText(orderItem.getPaymethod()));
        tvOrderRealPay.setText(orderItem.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTime(orderItem.getPaytime()));
        llReason.setVisibility(View.VISIBLE);
        tvReasontype.setText("纠纷原因");
        // The dispute reason is shown as it is, with no supplementary text appended.
        tvReasondetail.setText(orderItem.getBdisputereason());
    }

    /**
     * Fills the fields every state shares; it reads orderItem, so it must only run after a
     * successful load.
     */
    private void bindCommonFields() {
        Glide.with(this)
                .load(orderItem.getTechphotourl())
                .into(imgTechphoto);
        tvTechname.setText("技能名称：" + orderItem.getTechname());
        tvTechprice.setText("技能价格：" + orderItem.getTechprice() + " 元");
        tvtechtimelong.setText("技能时长：" + orderItem.getSpantime() + " 小时");
        tvTechpriceonce.setText("技能单价：" + orderItem.getNowsingleprice() + " 元");
        tvOrdertimelong.setText("订单时长：" + orderItem.getOrderduration() + " 小时");
        // Both the total here and the paid amount in the payment block are nowtotalprice shown
        // raw, without a label or unit.
        tvOrderTotalprice.setText(orderItem.getNowtotalprice());
        tvOrdercode.setText(orderItem.getOrdercode());
        tvOrderbegintime.setText("下单时间：" + formatTime(orderItem.getOrdertime()));
    }

    /**
     * Turns a Unix time in seconds, given as a decimal string, into local date-time text in the
     * device's default time zone; a null input yields an empty string.
     */
    public static String formatTime(String time) {
        if (time == null)
            return "";
        final String TIME_TEMPLATE = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_TEMPLATE);
        // The value is multiplied by 1000 because SimpleDateFormat.format takes milliseconds, e.g.
        // "90" becomes 90000 ms after the epoch before formatting.
        return sdf.format(new Long((new Long(time)) * 1000));
    }

    /**
     * Maps a payment-method code to its label: "0" and "1" have their own labels, and every other
     * value falls to the third one; s must not be null, since equals is called on it.
     */
    private String payMethodText(String s) {
        if (s.equals("0"))
            return "支付方式 : 余额";
        else if (s.equals("1"))
            return "支付方式 : 支付宝";
        else
            return "支付方式 : 微信";
    }
}
