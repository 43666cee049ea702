/*
 * Shows the result screen after a WeChat Pay call: onCreate, and onNewIntent for a later intent,
 * hand the incoming intent to the WeChat API, which reports back through onResp. onResp reads the
 * order details saved under the "WePayInfo" preferences, picks a result panel from the SDK error
 * code together with the stored result text, and appends it to itemContainer when a branch
 * matches. On the two success branches it also posts the stored order code to the server as an
 * order query. The back item, the back key and the failure panels' buttons close the activity.
 */
package com.obnevia.ymi.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obnevia.ymi.R;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String LOG_TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created once in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having
     * run first.
     */
    private IWXAPI wxApi;
    ViewGroup itemContainer;
    TextView detailView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.pay_result);
	    DisplayMetrics metrics = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup itemBack = (ViewGroup) findViewById(R.id.item_back);
		// Every result panel is appended here; repeated responses add panels rather than replacing
		// earlier ones.
		itemContainer = (ViewGroup) findViewById(R.id.item_container);
		

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Passing this as the handler routes the parsed response into onResp.
        wxApi.handleIntent(getIntent(), this);
        
		itemBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WXPayEntryActivity.this.finish();
				WXPayEntryActivity.this.finish();
			}
		});


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is consumed; auto-repeated events from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent() in step with the intent just delivered before it is handed to the SDK.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
		
	/**
	 * Requests sent from WeChat are ignored; this screen only reacts to responses.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Values come from whatever the paying screen stored; a missing key reads as an empty
		// string, and an empty result matches none of the branches below, so no panel is added.
		SharedPreferences pref = getSharedPreferences("WePayInfo", Context.MODE_PRIVATE);
		final String title    = pref.getString("PublishTitle", "");
        final String result   = pref.getString("PublishResult", "");
			// Responses of other command types leave the screen unchanged.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {//支付请求响应
				// The error code alone is not enough: the stored result text decides whether a
				// payment or a recharge succeeded, e.g. errCode 0 with result "充值成功" skips this
				// branch and takes the recharge one.
				if (resp.errCode == 0 && TextUtils.equals(result, "支付成功")){
					View paySuccessView = LayoutInflater.from(this).inflate(R.layout.prompt_paysuccess, null);
					// Width follows the container and height wraps the panel; the same params are
					// set on the view and passed to addView.
					LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);//以父控件的宽为标准 
					paySuccessView.setLayoutParams(parmas);
					itemContainer.addView(paySuccessView,parmas);	
					
					//请求参数设置
				    final String description = pref.getString("PublishDiscript", "");
				    final String order_code  = pref.getString("OrderCode", "");
				    final String tech_name   = pref.getString("TechName", "");
				    final String buyer       = pref.getString("Buyer", "");
				    final String pay_method  = pref.getString("PayMethod", "");
				    final String pay_price  = pref.getString("TotalPrice", "");
					// txtDetail belongs to the activity's own layout, while the remaining fields
					// are looked up inside the inflated panel.
					final TextView detailView = (TextView) findViewById(R.id.txtDetail);
					detailView.setText(title);
					final TextView publishResult = (TextView) paySuccessView.findViewById(R.id.txt_publishresult);
					publishResult.setText(result);
					final TextView publishDiscript = (TextView) paySuccessView.findViewById(R.id.txt_publishdiscript);
					publishDiscript.setText(description);
					final TextView orderCode = (TextView) paySuccessView.findViewById(R.id.txt_ordercode);
					orderCode.setText(order_code);
					final TextView payMethod = (TextView) paySuccessView.findViewById(R.id.txt_paymethod);
					payMethod.setText(pay_method);
					final TextView techName = (TextView) paySuccessView.findViewById(R.id.txt_techname);
					techName.setText(tech_name);
					final TextView Buyer = (TextView) paySuccessView.findViewById(R.id.txt_buyer);
					Buyer.setText(buyer);
					final TextView totalPrice = (TextView) paySuccessView.findViewById(R.id.txt_totalprice);
					// The stored price string is shown as is with the yuan sign appended, e.g.
					// "12.50" becomes "12.50元".
					totalPrice.setText(pay_price+"元");
					
					// Only the order code is sent, under the key rechargecode.
					Map<String, String> map = new HashMap<String, String>();
					map.put("rechargecode", order_code);
					JsonPostRequest jsObjRequest = new JsonPostRequest(
							Method.POST,
							"https://www.payments.example/client/wechatpay/arecharge_orderquery.php",
							map,
							new Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									try {
										if (response.toString().contains("23341")) {
									
										} else if (response.toString()
												.contains("23340")) {
	
										}
							
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {

								}
							});

					// The request is queued on the shared RequestManager and answered
					// asynchronously, so the panel is already shown before any reply arrives.
					RequestManager.getInstance(
							WXPayEntryActivity.this).addRequest(jsObjRequest);
				} else if(resp.errCode == 0 && TextUtils.equals(result, "充值成功")){
					View paySuccessView = LayoutInflater.from(this).inflate(R.layout.prompt_rechargesuccess, null);
					LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);//以父控件的宽为标准 
					paySuccessView.setLayoutParams(parmas);
					itemContainer.addView(paySuccessView,parmas);	
					
					//请求参数设置
				    final String order_code  = pref.getString("OrderCode", "");
				    //设置标题
				    final TextView detailView = (TextView) findViewById(R.id.txtDetail);
				    detailView.setText(title);
				    //设置充值结果
				    final TextView publishResult = (TextView) paySuccessView.findViewById(R.id.txt_publishresult);
				    publishResult.setText(result);
			
					Map<String, String> map = new HashMap<String, String>();
					map.put("rechargecode", order_code);
					JsonPostRequest jsObjRequest = new JsonPostRequest(
							Method.POST,
							"https://www.payments.example/client/wechatpay/arecharge_orderquery.php",
							map,
							new Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									try {
										if (response.toString().contains("23341")) {
									
										} else if (response.toString()
												.contains("23340")) {
	
										}
							
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {

								}
							});

					RequestManager.getInstance(
							WXPayEntryActivity.this).addRequest(jsObjRequest);
				} else if (resp.errCode == -1 && TextUtils.equals(result, "支付失败")){
					View payFailView = LayoutInflater.from(this).inflate(R.layout.prompt_payfailure, null);
					LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);//以父控件的宽为标准 
					payFailView.setLayoutParams(parmas);
					itemContainer.addView(payFailView,parmas);		
					final TextView detailView = (TextView) findViewById(R.id.txtDetail);
					// The failure panels use a fixed heading instead of the stored title.
					detailView.setText("支付提示");
					//设置返回按键的监听事件
				    Button submit = (Button) payFailView.findViewById(R.id.bt_Submit);
					submit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							WXPayEntryActivity.this.finish();
						}
					});
				}  else if (resp.errCode == -1 && TextUtils.equals(result, "充值失败")){
					View rechargeFailView = LayoutInflater.from(this).inflate(R.layout.prompt_rechargefailure, null);
					LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);//以父控件的宽为标准 
					rechargeFailView.setLayoutParams(parmas);
					itemContainer.addView(rechargeFailView,parmas);		
					final TextView detailView = (TextView) findViewById(R.id.txtDetail);
					detailView.setText("充值提示");
					//设置返回按键的监听事件
				    Button submit = (Button) rechargeFailView.findViewById(R.id.bt_Submit);
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							WXPayEntryActivity.this.finish();
						}
					});
				} else if (resp.errCode == -2 && result.contains("支付")){
					View payFailView = LayoutInflater.from(this).inflate(R.layout.prompt_payfailure, null);
					LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);//以父控件的宽为标准 
					payFailView.setLayoutParams(parmas);
					itemContainer.addView(payFailView,parmas);		
					final TextView detailView = (TextView) findViewById(R.id.txtDetail);
					detailView.setText("支付提示");
					//设置返回按键的监听事件
				    Button submit = (Button) payFailView.findViewById(R.id.bt_Submit);
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							WXPayEntryActivity.this.finish();
						}
					});
				} else if (resp.errCode == -2 && result.contains("充值")){
					View rechargeFailView = LayoutInflater.from(this).inflate(R.layout.prompt_rechargefailure, null);
					LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);//以父控件的宽为标准 
					rechargeFailView.setLayoutParams(parmas);
					itemContainer.addView(rechargeFailView,parmas);		
					final TextView detailView = (TextView) findViewById(R.id.txtDetail);
					detailView.setText("充值提示");
					//设置返回按键的监听事件
				    Button submit = (Button) rechargeFailView.findViewById(R.id.bt_Submit);
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							WXPayEntryActivity.this.finish();
						}
					});
				}
		      
			}
	}
}
