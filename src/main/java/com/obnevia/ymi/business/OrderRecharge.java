/*
 * Pays one pending order. The activity shows the order from its Intent and lets the user pick one
 * of three pay methods; on submit it posts to the server endpoint for that method. Every request
 * goes through post and send with the saved token and the order's oid, and replies are told apart
 * only by their code field. Balance and Alipay outcomes are shown through showResult. The WeChat
 * branch instead hands off to the WeChat app and stores the result-page data in WePayInfo. The
 * blocking Alipay SDK call runs on a worker thread and reports back through messageHandler.
 */
package com.obnevia.ymi.business;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.ServerBuyAdapter;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.util.PayResult;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付订单：从账户余额、微信或支付宝支付一个待支付的订单。订单列表"去支付"和下单页以 PhoneNum、TechName、TechPrice、
 * TechPhoto、Time、Address、SpanTime、Require、TotalPrice、Oid、OrderCode 打开本页；结果页为 MineDatePaidPublishSuccess，
 * 微信支付的结果由 wxapi.WXPayEntryActivity 按 WePayInfo 显示。
 */
public class OrderRecharge extends BaseActivity2 {

    /**
     * Marks an Alipay result message; messageHandler ignores any other what value.
     */
    private static final int MSG_PAY = 1;
    /** 0 余额，1 微信，2 支付宝 */
    private int payMethod = 0;
    /**
     * oid goes into every request; token and buyer come from PersonalInfo; orderCode, techName,
     * totalPrice and buyer are copied to the result page.
     */
    private String oid, orderCode, techName, totalPrice, token, buyer;
    private IWXAPI wxApi;

    /**
     * Created during construction on the main thread, so handleMessage runs there and can start
     * activities even though the Alipay result arrives from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAY) {
                // msg.obj is the map payV2 returned. Only status "9000" goes on to server
                // verification; any other status shows 支付失败, and this page stays open because
                // showResult only finishes on success.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                if ("9000".equals(payResult.getResultStatus())) {
                    // A client-side success is not final: the signed result goes to the server,
                    // whose reply decides between success and failure.
                    notifyAlipayResult(payResult.getResult());
                } else {
                    showResult("支付失败", "支付宝支付");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.orderrecharge);
        setTitleText("订单支付");
        setLeftView(1, R.drawable.toback);
        setLeftClickFinish();
        // Registration happens once, before any sendReq, so the WeChat branch can launch payment
        // later.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        Intent intent = getIntent();
        oid = intent.getStringExtra("Oid");
        orderCode = intent.getStringExtra("OrderCode");
        techName = intent.getStringExtra("TechName");
        totalPrice = intent.getStringExtra("TotalPrice");
        SharedPreferences sp = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
        // A missing key yields "" rather than null, so post always sends a token value, possibly
        // an empty one.
        token = sp.getString("token", "");
        buyer = sp.getString("username", "");

        // Display-only values come straight from the Intent; Time goes through
        // ServerBuyAdapter.formatTime, the same formatting the order list uses.
        Glide.with(this).load(intent.getStringExtra("TechPhoto")).into((ImageView) findViewById(R.id.img_head));
        ((TextView) findViewById(R.id.txt_techname)).setText(techName);
        ((TextView) findViewById(R.id.txt_time)).setText("时间：" + ServerBuyAdapter.formatTime(intent.getStringExtra("Time")));
        ((TextView) findViewById(R.id.txt_address)).setText("地点：" + intent.getStringExtra("Address"));
        ((TextView) findViewById(R.id.txt_timelong)).setText("时长：" + intent.getStringExtra("SpanTime") + "小时");
        ((TextView) findViewById(R.id.tv_liuyan)).setText("留言 :" + intent.getStringExtra("Require"));
        ((TextView) findViewById(R.id.txt_totalprice)).setText(totalPrice);

        // checks and items are index-aligned with payMethod: 0 balance, 1 WeChat, 2 Alipay.
        // Reordering either array changes which method a row selects.
        final ImageView[] checks = {(ImageView) findViewById(R.id.img_balance), (ImageView) findViewById(R.id.img_weixin),
                (ImageView) findViewById(R.id.img_alipay)};
        int[] items = {R.id.item_balance, R.id.item_weixin, R.id.item_alipay};
        for (int i = 0; i < items.length; i++) {
            // A final copy of i is captured by the listener. For example, tapping the WeChat row
            // sets payMethod to 1 and shows gou only on checks[1], gou1 on the other two.
            final int method = i;
            findViewById(items[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payMethod = method;
                    for (int j = 0; j < checks.length; j++) {
                        checks[j].setImageResource(j == method ? R.drawable.gou : R.drawable.gou1);
                    }
                }
            });
        }

        findViewById(R.id.item_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than 0 or 1 falls through to Alipay.
                if (payMethod == 0) {
                    payByBalance();
                } else if (payMethod == 1) {
                    requestWeChatPrepay();
                } else {
                    requestAlipayOrder();
                }
            }
        });
    }

    /** 余额支付：服务器从余额扣款，订单变为待接单 */
    private void payByBalance() {
        // 50311 opens the success page; 50310 toasts the server's errorcode text; any other code
        // leaves the page unchanged with no message.
        post("https://www.app-server.example/client/order/apayorder.php", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("code");
                if ("50311".equals(code)) {
                    showResult("支付成功", "余额支付");
                } else if ("50310".equals(code)) {
                    Toast.makeText(OrderRecharge.this, response.optString("errorcode"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** 微信支付：取得预支付单后调起微信，结果由 WXPayEntryActivity 按 WePayInfo 显示 */
    private void requestWeChatPrepay() {
        post("https://www.recharge-app.example/client/wechatpay/aorder_wepay.php", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On 22241, data.sign holds every field PayReq needs, copied one by one; the
                // server's "package" key maps to packageValue.
                if ("22241".equals(response.optString("code"))) {
                    JSONObject data = response.optJSONObject("data");
                    JSONObject sign = data.optJSONObject("sign");
                    PayReq req = new PayReq();
                    req.appId = sign.optString("appid");
                    req.partnerId = sign.optString("partnerid");
                    req.prepayId = sign.optString("prepayid");
                    req.nonceStr = sign.optString("noncestr");
                    req.timeStamp = sign.optString("timestamp");
                    req.packageValue = sign.optString("package");
                    req.sign = sign.optString("sign");
                    wxApi.sendReq(req);

                    // WXPayEntryActivity shows the result from WePayInfo, so the page data is
                    // stored here at the moment of hand-off. OrderCode here is the reply's
                    // rechargecode, not the orderCode extra that showResult uses.
                    SharedPreferences.Editor editor = getSharedPreferences("WePayInfo", MODE_PRIVATE).edit();
                    editor.putString("PublishTitle", "支付提示");
                    editor.putString("PublishResult", "支付成功");
                    editor.putString("PublishDiscript", "请等待卖家接单");
                    editor.putString("OrderCode", data.optString("rechargecode"));
                    editor.putString("TechName", techName);
                    editor.putString("Buyer", buyer);
                    editor.putString("PayMethod", "微信支付");
                    editor.putString("TotalPrice", totalPrice);
                    // commit writes synchronously, so the values are on disk before the WeChat
                    // result screen can read them.
                    editor.commit();
                } else if ("22240".equals(response.optString("code"))) {
                    Toast.makeText(OrderRecharge.this, "获取签名失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** 支付宝支付：取得签好的订单后调起支付宝（在工作线程） */
    private void requestAlipayOrder() {
        post("https://www.recharge-app.example/client/alipay/aorder_alipay.php", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if ("22221".equals(response.optString("code"))) {
                    // The signed order string from data.sign is passed to payV2 unchanged.
                    final String orderInfo = response.optJSONObject("data").optString("sign");
                    // PayTask.payV2 blocks until the Alipay flow ends, so it has to run off the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> result = new PayTask(OrderRecharge.this).payV2(orderInfo, true);
                            // obtainMessage sets what to MSG_PAY and obj to the result map, which
                            // handleMessage casts back.
                            messageHandler.sendMessage(messageHandler.obtainMessage(MSG_PAY, result));
                        }
                    }).start();
                } else if ("22220".equals(response.optString("code"))) {
                    Toast.makeText(OrderRecharge.this, "获取签名失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** 把支付宝的支付结果交给服务器验证 */
    private void notifyAlipayResult(String result) {
        // The result string is JSON whose three fields are forwarded as they are. If parsing
        // fails, the exception is only logged and the request still goes out with whichever params
        // were put before the failure.
        Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject res = new JSONObject(result);
            params.put("alipay_trade_app_pay_response", res.getString("alipay_trade_app_pay_response"));
            params.put("sign", res.getString("sign"));
            params.put("sign_type", res.getString("sign_type"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        send("https://www.recharge-app.example/client/alipay/arecharge_notify_url.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // 38211 is the only reply code read as paid; any other code shows 支付失败.
                showResult("38211".equals(response.optString("code")) ? "支付成功" : "支付失败", "支付宝支付");
            }
        });
    }

    /** 支付结果页；支付成功后本页关闭 */
    private void showResult(String result, String method) {
        // The result page gets the same fields WePayInfo holds. For example, a balance success
        // opens it with PayMethod 余额支付 and then closes this page, while a failure leaves this page
        // underneath to return to.
        Intent intent = new Intent(this, MineDatePaidPublishSuccess.class);
        intent.putExtra("PublishTitle", "支付提示");
        intent.putExtra("PublishResult", result);
        intent.putExtra("PublishDiscript", "请等待卖家接单");
        intent.putExtra("OrderCode", orderCode);
        intent.putExtra("TechName", techName);
        intent.putExtra("Buyer", buyer);
        intent.putExtra("PayMethod", method);
        intent.putExtra("TotalPrice", totalPrice);
        startActivity(intent);
        if ("支付成功".equals(result)) {
            finish();
        }
    }

    /** 以 token 和订单号请求 */
    private void post(String url, Response.Listener<JSONObject> listener) {
        // Only token and oid are sent; no amount or pay method travels from here, and the URL
        // alone selects the method.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("oid", oid);
        send(url, params, listener);
    }

    private void send(String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
        // Requests are queued on RequestManager's queue. A network or server error only toasts and
        // leaves the chosen method as it was, so submit can be pressed again.
        RequestManager.getInstance(this).addRequest(new JsonPostRequest(Request.Method.POST, url, params, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(OrderRecharge.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
