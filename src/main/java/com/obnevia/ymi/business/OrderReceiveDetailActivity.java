/*
 * Shows one received order's details. onResume posts the order id, identify, techmodel and stored
 * token as JSON, and the response's code leads either to an error toast or to parsing the first
 * order in data. That order is kept in orderArr, and its showstatus (0 to 13) picks one of
 * fourteen show methods. Each of them sets the status line, calls fillTechInfo for the shared
 * skill, price and order fields, then fills only the payment, service-time or reason rows its
 * status needs. Views are updated in place and never cleared, so rows filled by an earlier load
 * keep their text when a later status leaves them alone.
 */
package com.obnevia.ymi.business;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.obnevia.ymi.R;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.bean.OrderDetailBean;
import com.obnevia.ymi.util.HttpHelper;
import com.obnevia.ymi.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one received order. The order is fetched on every resume, and the screen is
 * filled according to its showstatus. llPay and llReason are only made visible by the status
 * methods that use them; only the refund-success and refund-rejected methods hide llReason again.
 */
public class OrderReceiveDetailActivity extends BaseActivity2 {

    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.img_head)
    ImageView imgTechphoto;
    @BindView(R.id.tv_techname)
    TextView tvTechname;
    @BindView(R.id.tv_techprice)
    TextView tvTechprice;
    @BindView(R.id.tv_techtimelong)
    TextView tvtechtimelong;
    @BindView(R.id.tv_techpriceonce)
    TextView tvTechpriceonce;
    @BindView(R.id.tv_ordertimelong)
    TextView tvOrdertimelong;
    @BindView(R.id.tv_ordertotalprice)
    TextView tvOrderTotalprice;
    @BindView(R.id.tv_ordercode)
    TextView tvOrdercode;
    @BindView(R.id.tv_orderbegintime)
    TextView tvOrderbegintime;
    @BindView(R.id.tv_orderstate)
    TextView tvOrderstate;
    @BindView(R.id.tv_payway)
    TextView tvPayway;
    @BindView(R.id.tv_orderrealpay)
    TextView tvOrderRealPay;
    @BindView(R.id.tv_orderpaytime)
    TextView tvOrderpaytime;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    @BindView(R.id.tv_serverbegintime)
    TextView tvServerbegintime;
    @BindView(R.id.tv_orderovertime)
    TextView tvOrderovertime;
    @BindView(R.id.tv_reasondetail)
    TextView tvReasondetail;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.tv_reasontype)
    TextView tvReasontype;
    //当前订单的详细数据
    private OrderDetailBean.OrderArrBean orderArr;
    /**
     * orderId, identify and techModel come from the launching Intent and token from preferences;
     * all four are sent unchanged in every detail request.
     */
    private String orderId;
    private String token;
    private String identify;
    private String techModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be added before ButterKnife.bind, which looks up the @BindView fields
        // inside it; binding first would not find those views.
        addContentLayout(R.layout.activity_orderreceivedetail);
        ButterKnife.bind(this);
        setTitleText("订单详情");
        setLeftView(1, R.drawable.toback);
        setLeftClickFinish();
        // The token is read once here and falls back to an empty string when none is stored, so a
        // token saved later is only used once the activity is created again.
        SharedPreferences shared = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        token = shared.getString("token", "");
        // These extras are read once and reused by every reload that onResume starts.
        orderId = this.getIntent().getStringExtra("oid");
        identify = this.getIntent().getStringExtra("identify");
        techModel = this.getIntent().getStringExtra("techmodel");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate on first start and again whenever the screen returns to the
        // foreground, so the shown status follows the server each time.
        loadOrderDetail();
    }

    @OnClick(2131755235)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_copy:
                // Copies the order code as tvOrdercode currently shows it, which fillTechInfo
                // sets; before the first load finishes it copies whatever text the layout holds.
                String real = tvOrdercode.getText().toString().trim();
                ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(real.trim());
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 加载获取订单详细数据
     */
    private void loadOrderDetail() {
        String url = "https://app.example/client/order/readorderdetail.php";
        JSONObject jsonParam = new JSONObject();
        try {
            // A missing Intent extra is null, and org.json's put removes a key whose value is
            // null, so the request then leaves that key out.
            jsonParam.put("oid", orderId);
            jsonParam.put("identify", identify);
            jsonParam.put("techmodel", techModel);
            jsonParam.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On failure only a toast is shown, so the views keep whatever an earlier load put in
        // them.
        HttpHelper.postJson(OrderReceiveDetailActivity.this, false, url, jsonParam, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                Gson gson = new Gson();
                String json = response.result.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // code arrives as a string field and is parsed to int; any value other than
                    // 50110 or 50111 is ignored without a message.
                    int code = Integer.valueOf(jsonObject.getString("code"));
                    switch (code) {
                        case 50110:
                            // For 50110 the server's errorcode text itself is what the user sees.
                            String errorcode = jsonObject.getString("errorcode");
                            Toast.makeText(OrderReceiveDetailActivity.this, errorcode, Toast.LENGTH_SHORT).show();
                            break;
                        case 50111:
                            String data = jsonObject.getString("data");
                            OrderDetailBean orderDetailBean = gson.fromJson(data, OrderDetailBean.class);
                            // Only the first entry of the order list is used; it becomes the
                            // shared state that fillTechInfo and every show method read.
                            orderArr = orderDetailBean.getOrderArr().get(0);
                            // A showstatus outside 0 to 13 matches no branch, which leaves the
                            // screen as the previous load left it.
                            int showstatus = orderArr.getShowstatus();
                            if (showstatus == 0) {//待支付
                                showPendingPayment();
                            } else if (showstatus == 1) {//买家取消
                                showBuyerCancelled();
                            } else if (showstatus == 2) {//待接单
                                showPendingAccept();
                            } else if (showstatus == 3) {//已拒单
                                showRejected();
                            } else if (showstatus == 4) {
                                showPendingService();
                            } else if (showstatus == 5) {//进行中
                                showInProgress();
                            } else if (showstatus == 6) {//等待买家确认
                                showAwaitingBuyerConfirm();
                            } else if (showstatus == 7) {//待评价
                                showPendingReview();
                            } else if (showstatus == 8) {//退款成功
                                showRefundSuccess();
                            } else if (showstatus == 9) {//纠纷结束
                                showDisputeClosed();
                            } else if (showstatus == 10) {//已评价
                                showReviewed();
                            } else if (showstatus == 11) {//申请退款中
                                showRefundRequested();
                            } else if (showstatus == 12) {//已拒绝退款
                                showRefundRejected();
                            } else if (showstatus == 13) {//纠纷中
                                showDisputing();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing code or data field ends here and is only
                    // logged, before any view is changed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException e, String isNetworkError) {
                Toast.makeText(OrderReceiveDetailActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 待支付
     */
    private void showPendingPayment() {
        tvOrderstate.setText("订单状态：待支付");
        // An unpaid order gets only the shared fields; the payment row is not made visible here.
        fillTechInfo();
    }

    /**
     * 买家已取消
     */
    private void showBuyerCancelled() {
        tvOrderstate.setText("订单状态：买家已取消");
        fillTechInfo();
        llReason.setVisibility(View.VISIBLE);
        tvReasontype.setText("取消原因");
        // The reason is the main reason plus the other reason in parentheses, e.g. main "A" and
        // other "B" give "A(B)"; when StringUtil.isEmpty reports the other reason empty, only "A"
        // is shown.
        tvReasondetail.setText(orderArr.getBcancelreason() + (StringUtil.isEmpty(orderArr.getBothercancelreason()) ? "" : "(" + orderArr.getBothercancelreason() + ")"));
    }

    /**
     * 待接单
     */
    private void showPendingAccept() {
        tvOrderstate.setText("订单状态：待接单");
        fillTechInfo();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        // The paid amount shows the order's current total, the same value fillTechInfo puts in
        // tvOrderTotalprice.
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
    }

    /**
     * 已拒单
     */
    private void showRejected() {
        tvOrderstate.setText("订单状态：已拒单");
        fillTechInfo();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
    }

    /**
     * 待服务
     */
    private void showPendingService() {
        tvOrderstate.setText("订单状态：待服务");
        fillTechInfo();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
    }

    /**
     * 进行中
     */
    private void showInProgress() {
        tvOrderstate.setText("订单状态：进行中");
        fillTechInfo();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
        // From in-progress onward the service start time is added; begintime goes through
        // formatTimestamp, so it must be a seconds string.
        tvServerbegintime.setText("开始服务：" + formatTimestamp(orderArr.getBegintime()));
    }

    /**
     * 等待买家确认
     */
    private void showAwaitingBuyerConfirm() {
        tvOrderstate.setText("订单状态：等待买家确认");
        fillTechInfo();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
        tvServerbegintime.setText("开始服务：" + formatTimestamp(orderArr.getBegintime()));
    }

    /**
     * 待评价
     */
    private void showPendingReview() {
        tvOrderstate.setText("订单状态：待评价");
        fillTechInfo();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
        tvServerbegintime.setText("开始服务：" + formatTimestamp(orderArr.getBegintime()));
        // Only this status and the reviewed one also show the completion time, taken from
        // bendtime.
        tvOrderovertime.setText("确认完成时间：" + formatTimestamp(orderArr.getBendtime()));
    }

    /**
     * 退款成功
     */
    private void showRefundSuccess() {
        tvOrderstate.setText("订单状态：退款成功");
        fillTechInfo();
        // Hides a reason row that an earlier load, such as one with status 11, may have left
        // visible.
        llReason.setVisibility(View.GONE);
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
    }

    /**
     * 纠纷结束
     */
    private void showDisputeClosed() {
        tvOrderstate.setText("订单状态：纠纷结束");
        fillTechInfo();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
    }

    /**
     * 已评价
     */
    private void showReviewed() {
        tvOrderstate.setText("订单状态：已评价");
        fillTechInfo();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
        tvServerbegintime.setText("开始服务：" + formatTimestamp(orderArr.getBegintime()));
        tvOrderovertime.setText("确认完成时间：" + formatTimestamp(orderArr.getBendtime()));
    }

    /**
     * 申请退款中
     */
    private void showRefundRequested() {
        tvOrderstate.setText("订单状态：买家申请退款中");
        fillTechInfo();
        llReason.setVisibility(View.VISIBLE);
        tvReasontype.setText("退款原因");
        // Same pattern as the cancellation reason, using the refund reason fields, e.g. "A" and
        // "B" give "A(B)".
        tvReasondetail.setText(orderArr.getBdrawbackreason() + (StringUtil.isEmpty(orderArr.getBotherdrawbackreason()) ? "" : "(" + orderArr.getBotherdrawbackreason() + ")"));
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
    }

    /**
     * 已拒绝退款
     */
    private void showRefundRejected() {
        tvOrderstate.setText("订单状态：已拒绝退款");
        fillTechInfo();
        // Hides the refund reason that status 11 showed when this screen loaded earlier.
        llReason.setVisibility(View.GONE);
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
    }

    /**
     * 纠纷中
     */
    private void showDisputing() {
        tvOrderstate.setText("订单状态：纠纷中");
        fillTechInfo();
        llPay.setVisibility(View.VISIBLE);
        tvPayway.setText(formatPayMethod(orderArr.getPaymethod()));
        tvOrderRealPay.setText(orderArr.getNowtotalprice());
        tvOrderpaytime.setText("付款时间：" + formatTimestamp(orderArr.getPaytime()));
        llReason.setVisibility(View.VISIBLE);
        tvReasontype.setText("纠纷原因");
        // The dispute reason is shown as is, without the extra-reason suffix the other reason rows
        // use.
        tvReasondetail.setText(orderArr.getBdisputereason());
    }

    /**
     * 往框中填充值
     */
    private void fillTechInfo() {
        // Glide loads the photo asynchronously, so the image can appear after the text fields are
        // already set.
        Glide.with(this).load(orderArr.getTechphotourl()).into(imgTechphoto);
        tvTechname.setText("技能名称：" + orderArr.getTechname());
        tvTechprice.setText("技能价格：" + orderArr.getTechprice() + " 元");
        tvtechtimelong.setText("技能时长：" + orderArr.getSpantime() + " 小时");
        // The unit price is the order's own (nowsingleprice), which an edit changes.
        tvTechpriceonce.setText("技能单价：" + orderArr.getNowsingleprice() + " 元");
        tvOrdertimelong.setText("订单时长：" + orderArr.getOrderduration() + " 小时");
        // The total is shown as the raw value, with no label or unit, unlike the fields above it.
        tvOrderTotalprice.setText(orderArr.getNowtotalprice());
        tvOrdercode.setText(orderArr.getOrdercode());
        tvOrderbegintime.setText("下单时间：" + formatTimestamp(orderArr.getOrdertime()));
    }

    /**
     * 格式化时间戳
     */
    public static String formatTimestamp(String time) {
        // A null time yields an empty string, so the caller's label still shows with nothing after
        // it, e.g. "付款时间：".
        if (time == null) {
            return "";
        }
        // A new formatter per call means this static method never shares a SimpleDateFormat, which
        // is not thread-safe, between callers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // time must be whole seconds in decimal; multiplying by 1000L in long arithmetic turns
        // e.g. "1500000000" into 1500000000000 ms without int overflow, and the date is formatted
        // in the device's default time zone.
        long lcc_time = Long.valueOf(new Long(time));
        @SuppressLint("SimpleDateFormat") String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }


    /**
     * Maps the payment code to a label: "0" is balance, "1" is Alipay, and every other value,
     * including codes not listed here, falls to the WeChat label.
     */
    private String formatPayMethod(String paymethod) {
        if (paymethod.equals("0")) {
            return "支付方式 : 余额";
        } else if (paymethod.equals("1")) {
            return "支付方式 : 支付宝";
        } else {
            return "支付方式 : 微信";
        }
    }
}
