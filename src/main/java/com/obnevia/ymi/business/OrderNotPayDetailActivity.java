/*
 * Shows the details of an unpaid order and lets the user edit its unit price and duration.
 * onCreate reads the token from the PersonalInfo preferences and the order id, identify and
 * techmodel values from the intent. onResume posts these to the read-detail endpoint and fills the
 * views from the first returned order. A checkbox switches between display and edit mode: checking
 * it copies the shown values into the edit views, and unchecking it validates them, recomputes the
 * total locally and posts the change to the edit endpoint. Each server reply carries a numeric
 * code that chooses between an error toast and the success path.
 */
package com.obnevia.ymi.business;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNotPayDetailActivity extends BaseActivity2 {


    @BindView(R.id.img_head)
    ImageView imgTechphoto;
      @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.tv_ordercode)
    TextView tvOrdercode;
    @BindView(R.id.tv_orderstate)
    TextView tvOrderstate;
    @BindView(R.id.tv_techname)
    TextView tvTechname;
    @BindView(R.id.tv_techprice)
    TextView tvTechprice;
    @BindView(R.id.tv_techtimelong)
    TextView tvtechtimelong;
    @BindView(R.id.tv_orderbegintime)
    TextView tvOrderbegintime;
    @BindView(R.id.tv_techpriceonce)
    TextView tvTechpriceonce;
    /**
     * Edit-mode counterparts of tvTechpriceonce and tvOrdertimelong. The checkbox handler keeps
     * exactly one view of each pair visible.
     */
    @BindView(R.id.et_techpriceonce)
    TextView etTechpriceonce;
    @BindView(R.id.tv_ordertimelong)
    TextView tvOrdertimelong;
    @BindView(R.id.et_ordertimelong)
    TextView etOrdertimelong;
    @BindView(R.id.tv_ordertotalprice)
    TextView tvOrderTotalprice;
    @BindView(R.id.tv_orderrealpay)
    TextView tvOrderRealPay;
    @BindView(R.id.cb_orderchange)
    CheckBox cb_orderchange;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.tv_orderovertime)
    TextView tvOrderovertime;
    @BindView(R.id.tv_orderpaytime)
    TextView tvOrderpaytime;
    @BindView(R.id.tv_payway)
    TextView tvPayway;
    @BindView(R.id.tv_reasondetail)
    TextView tvReasondetail;
    @BindView(R.id.tv_reasontype)
    TextView tvReasontype;
    @BindView(R.id.tv_serverbegintime)
    TextView tvServerbegintime;

    private String orderId;
    private String identify;
    private String techModel;
    private String token;
    /**
     * First order entry from the most recent detail response; null until a load succeeds.
     */
    private OrderDetailBean.OrderArrBean orderArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_ordernotpaydetail);
        ButterKnife.bind(this);
        setTitleText("订单详情");
        setLeftView(1, R.drawable.toback);
        setLeftClickFinish();


        // Mode 0 is Context.MODE_PRIVATE. If no token is stored, the empty default is sent with
        // every request.
        SharedPreferences sp = getSharedPreferences("PersonalInfo", 0);
        token = sp.getString("token", "");
        orderId = getIntent().getStringExtra("oid");
        identify = getIntent().getStringExtra("identify");
        techModel = getIntent().getStringExtra("techmodel");
        // A click toggles the checkbox before onClick runs, so isChecked already gives the new
        // state: true means entering edit mode, false means committing the edit.
        cb_orderchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_orderchange.isChecked()) {
                    cb_orderchange.setText("确认修改");
                    tvTechpriceonce.setVisibility(View.GONE);
                    tvOrdertimelong.setVisibility(View.GONE);
                    etTechpriceonce.setVisibility(View.VISIBLE);
                    etOrdertimelong.setVisibility(View.VISIBLE);
                    String orderTimelong = tvOrdertimelong.getText().toString().trim();
                    String techpriceonce = tvTechpriceonce.getText().toString().trim();
                    etTechpriceonce.setText(techpriceonce);
                    etOrdertimelong.setText(orderTimelong);

                } else {
                    //修改订单
                    String techpriceonce = etTechpriceonce.getText().toString().trim();
                    String orderTimelong = etOrdertimelong.getText().toString().trim();
                    // The price must be non-empty, parse as a number and not start with "0". For
                    // example, "12.5" passes, but "0.5" and "05" are rejected.
                    if (!TextUtils.isEmpty(techpriceonce) && !"0".equals(techpriceonce) && !techpriceonce.startsWith("0") && isNumber(techpriceonce)) {
                        //判断订单时长
                        if (!TextUtils.isEmpty(orderTimelong) && !"0".equals(orderTimelong) && isNumber(orderTimelong)) {
                            double timelong = Double.valueOf(orderTimelong);
                            if (timelong < 0.1) {
                                Toast.makeText(OrderNotPayDetailActivity.this, "订单时长最短0.1小时", Toast.LENGTH_SHORT).show();
                                // Re-checking the box keeps the edit views showing so the user can
                                // correct the input. setChecked does not fire this click listener,
                                // so there is no loop.
                                cb_orderchange.setChecked(true);
                            } else {
                                cb_orderchange.setText("修改订单");

                                tvTechpriceonce.setVisibility(View.VISIBLE);
                                tvOrdertimelong.setVisibility(View.VISIBLE);
                                etTechpriceonce.setVisibility(View.GONE);
                                etOrdertimelong.setVisibility(View.GONE);

                                tvTechpriceonce.setText(techpriceonce);
                                tvOrdertimelong.setText(orderTimelong);
                                // The total is unit price times duration, computed on the device.
                                // For example, 50 × 1.5 gives 75.0, which string concatenation
                                // shows as "75.0".
                                double totalpice = Double.parseDouble(techpriceonce) * Double.parseDouble(orderTimelong);


                                tvOrderTotalprice.setText(totalpice + "");


                                //请求服务器
                                editOrder(techpriceonce, orderTimelong);

                            }
                        } else {
                            Toast.makeText(OrderNotPayDetailActivity.this, "请输入正确的订单时长", Toast.LENGTH_SHORT).show();
                            cb_orderchange.setChecked(true);
                        }
                    } else {
                        Toast.makeText(OrderNotPayDetailActivity.this, "请输入正确的技能单价", Toast.LENGTH_SHORT).show();
                        cb_orderchange.setChecked(true);
                    }


                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        //请求网络
        loadOrderDetail();
    }

    @OnClick({R.id.tv_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_copy:
                // Copies the order code exactly as tvOrdercode currently shows it, so nothing is
                // copied before the first load fills it.
                String ordercode = tvOrdercode.getText().toString().trim();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(ordercode.trim());
                Toast.makeText(OrderNotPayDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                break;


        }
    }

    /***
     * 请求网络
     */
    private void loadOrderDetail() {
        // Android's JSONObject.put removes the key when the value is null, so a missing intent
        // extra leaves that field out of the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", orderId);
            jsonObject.put("identify", identify);
            jsonObject.put("techmodel", techModel);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(OrderNotPayDetailActivity.this, false, "https://www.shop.example/client/order/readorderdetail.php", jsonObject, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                Gson gson = new Gson();
                String json = response.result.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The code is sent as a string and parsed here. 50110 shows the server's
                    // errorcode text, 50111 fills the screen, and any other code leaves the screen
                    // unchanged.
                    int code = Integer.valueOf(jsonObject.getString("code"));
                    switch (code) {
                        case 50110:
                            String errorcode = jsonObject.getString("errorcode");
                            Toast.makeText(OrderNotPayDetailActivity.this, errorcode, Toast.LENGTH_SHORT).show();
                            break;
                        case 50111:
                            OrderDetailBean orderDetailBean = gson.fromJson(jsonObject.getString("data"), OrderDetailBean.class);
                            // Only the first element of the order array is shown.
                            orderArr = orderDetailBean.getOrderArr().get(0);
                            //设置数据
                            tvOrderstate.setText("订单状态：" + "待支付");
                            Glide.with(OrderNotPayDetailActivity.this)
                                    .load(orderArr.getTechphotourl())
                                    .into(imgTechphoto);

                            tvTechname.setText("技能名称：" + orderArr.getTechname());
                            tvTechprice.setText("技能价格：" + orderArr.getTechprice()+" 元");
                            tvtechtimelong.setText("技能时长：" + orderArr.getSpantime()+" 小时");
                            // These three values are set without a label prefix because the edit
                            // toggle copies them straight into the edit views and multiplies them.
                            tvTechpriceonce.setText(orderArr.getNowsingleprice());
                            tvOrdertimelong.setText(orderArr.getOrderduration());
                            tvOrderTotalprice.setText(orderArr.getNowtotalprice());
                            tvOrdercode.setText(orderArr.getOrdercode());
                            // ordertime arrives as a seconds timestamp string and formatTime turns
                            // it into readable date-time text.
                            tvOrderbegintime.setText("下单时间：" + formatTime(orderArr.getOrdertime()));



                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException request, String errorMsg) {
                Toast.makeText(OrderNotPayDetailActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Posts the new unit price and duration for the order. Unlike loadOrderDetail, the body has no
     * identify field. A success only shows a toast and does not reload the details.
     */
    private void editOrder(String nowdingleprice, String orderduration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", orderId);
            jsonObject.put("techmodel", techModel);
            jsonObject.put("orderduration", orderduration);
            jsonObject.put("nowsingleprice", nowdingleprice);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(OrderNotPayDetailActivity.this, false, "https://www.shop.example/client/order/editorder.php", jsonObject, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                Gson gson = new Gson();
                String json = response.result.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = Integer.valueOf(jsonObject.getString("code"));
                    switch (code) {
                        // 50220 shows the server's errorcode text, 50221 confirms the change, and
                        // other codes are ignored.
                        case 50220:
                            String errorcode = jsonObject.getString("errorcode");
                            Toast.makeText(OrderNotPayDetailActivity.this, errorcode, Toast.LENGTH_SHORT).show();
                            break;
                        case 50221:
                            Toast.makeText(OrderNotPayDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();


                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException request, String errorMsg) {
                Toast.makeText(OrderNotPayDetailActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Accepts any text that Double.parseDouble accepts, including exponent forms such as "1e2",
     * which is 100.
     */
    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 将秒级时间戳转为日期时间字符串
     */

    public static String formatTime(String time) {
        // A null timestamp yields an empty label instead of throwing.
        if (time == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seconds are multiplied by 1000 to get the milliseconds that SimpleDateFormat expects;
        // "1500000000" becomes 1500000000000. The result uses the device's default time zone.
        Long c = new Long(time) * 1000;
        String times = sdf.format(c);// 秒转毫秒
        return times;
    }

}
