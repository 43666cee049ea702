/*
 * Runs a recharge screen that shows the account balance and income and lets the user top up the
 * balance through WeChat Pay or Alipay. onCreate reads the phone number and token from the
 * PersonalInfo preferences and starts LoadAccountTask, which queues a Volley POST whose response
 * fills the balance views and roleType. The amount buttons set rechargeValue and the two pay rows
 * set payMethod; the submit row reads both at tap time and asks the server for either WeChat
 * prepay parameters or an Alipay order string, then hands them to the matching SDK. Alipay results
 * return through messageHandler to notifyAlipayResult, and the result screens it opens trigger a
 * reload in onActivityResult. A "Withdraw" broadcast closes the screen.
 */
package com.obnevia.ymi.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.AuthResult;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.PayResult;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineAccountCenter extends Activity {

	/**
	 * Returned by getLocalIpAddress when no IPv4 address is found or the lookup throws.
	 */
	public static final String EMPTY = "";
	ImageView logoView;
	ArrayList<HashMap<String, Object>> dataList = null;
	ListView listView = null;

	int screenHeight;
	String userName;
	String headImage;
	String address;
	String nickName;
	String idCard;
	/**
	 * Filled only by a matching loadAccountInfo response, so it stays null until the first load
	 * succeeds.
	 */
	String balance;
	/**
	 * Read by the cash row: "0" opens the apply dialog, while any other value, including null
	 * before the first load, opens ChooseBankCardActivity, because "0".equals(null) is false.
	 */
	String roleType;
	String bankName;
	String bankCard;
	String income;
	String storageDir;
	/**
	 * "0" selects WeChat and "1" selects Alipay. The submit row ignores any other value. The
	 * default "1" means Alipay is used if no pay row is tapped.
	 */
	String payMethod = "1";
	/**
	 * Sent as the rechargevalue form field. The default "20" matches the button that onCreate
	 * clicks at the end, so the value and the highlighted button agree from the start.
	 */
	String rechargeValue = "20";
	/**
	 * Both stay "" if the preference keys are absent, and the empty values are still sent to the
	 * server.
	 */
	String phoneNum = "";
	String token = "";
	/**
	 * The value in Message.what that routes a result in messageHandler; MSG_PAY carries the map
	 * returned by PayTask.payV2.
	 */
	private static final int MSG_PAY = 1;
	private static final int MSG_AUTH = 2;
	/**
	 * Created during construction on the main thread, so messages sent from the Alipay worker
	 * thread are handled on the UI thread, where views and activities may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY: {
				// msg.obj is the raw Map that startAlipayPay got from payV2, cast here without a
				// check.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Only the status string 9000 takes the success path; every other status opens the
				// failure screen without telling the server.
				if (TextUtils.equals(resultStatus, "9000")) {
					try {
		        	// The result string must be JSON holding all three keys. A missing key makes
		        	// getString throw, and the catch below only logs it, so the user then sees
		        	// neither a success nor a failure screen.
		        	JSONObject res =new JSONObject(resultInfo);
		        	String alipay_trade_app_pay_response = res.getString("alipay_trade_app_pay_response");
		        	String sign = res.getString("sign");
		        	String sign_type = res.getString("sign_type");
					notifyAlipayResult(alipay_trade_app_pay_response, sign, sign_type);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("PublishTitle", "充值提示");
					intent.putExtra("PublishResult", "充值失败");
					intent.setClass(MineAccountCenter.this, MineDatePaidPublishSuccess.class);
					// Request code 0 is not 300, so on return only a resultCode of 200 or 50 has
					// any effect in onActivityResult.
					startActivityForResult(intent, 0);
				}
				break;
			}
			case MSG_AUTH: {
				// The second argument is passed through to AuthResult unchanged.
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();
				// Success needs both the status 9000 and the result code 200; the toast includes
				// the auth code in either case.
				if (TextUtils.equals(resultStatus, "9000") &&
						TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(MineAccountCenter.this, "授权成功\n" +
							String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MineAccountCenter.this, "授权失败" +
							String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Written by requestWeChatPrepay and read by sendWeChatPayRequest. They keep the values of the
	 * last successful prepay until the next one overwrites them.
	 */
	private String orderCode;
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packageValue;
	private String sign;
	private String appData;

	private IWXAPI wxApi;
	/**
	 * Kept in a field so the listener built in handleLoginElsewhere can dismiss the same dialog it
	 * belongs to.
	 */
	private Dialog loginConflictDialog;

	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;

		setContentView(R.layout.mineaccountcenter);
		// Paired with unregisterReceiver in onDestroy; if one is removed without the other,
		// unregistering fails or the receiver leaks.
		registerWithdrawReceiver();
		// The API object has to exist and be registered before sendWeChatPayRequest calls sendReq
		// on it.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		storageDir = Environment.getExternalStorageDirectory().getPath() + "/yicai";

		ViewGroup itemSubmit = (ViewGroup) this.findViewById(R.id.item_submit);
		ViewGroup itemWeixin = (ViewGroup) this.findViewById(R.id.item_weixin);
		ViewGroup itemCash = (ViewGroup) this.findViewById(R.id.item_cash);
		ViewGroup itemAlipay = (ViewGroup) this.findViewById(R.id.item_alipay);
		final ImageView imgAlipay = (ImageView) this.findViewById(R.id.img_alipay);
		final ImageView imgWeixin = (ImageView) this.findViewById(R.id.img_weixin);

		final Button btnRecharge20 = (Button) this.findViewById(R.id.bt_recharge20);
		final Button btnRecharge40 = (Button) this.findViewById(R.id.bt_recharge40);
		final Button btnRecharge60 = (Button) this.findViewById(R.id.bt_recharge60);
		final Button btnRecharge100 = (Button) this.findViewById(R.id.bt_recharge100);
		final Button btnRecharge200 = (Button) this.findViewById(R.id.bt_recharge200);
		final Button btnRecharge400 = (Button) this.findViewById(R.id.bt_recharge400);
		final Button btnRecharge600 = (Button) this.findViewById(R.id.bt_recharge600);
		final Button btnSelfDefine = (Button) this.findViewById(R.id.bt_selfdefine);

		// The same preference file that handleLoginElsewhere clears, so after a login conflict a
		// recreated screen reads an empty token.
		final SharedPreferences personalinfo = getSharedPreferences("PersonalInfo", MODE_PRIVATE);

		phoneNum = personalinfo.getString("phonenum", "");
		token = personalinfo.getString("token", "");

		// The task's background step only queues a Volley request; the response arrives later on
		// the main thread and updates the views then.
		LoadAccountTask asyncTask = new LoadAccountTask();
		asyncTask.execute(token);

		// Decided at tap time from roleType, so the result depends on whether the account load has
		// finished.
		itemCash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				if ("0".equals(roleType)) {
					Dialog dlg = null;
					dlg = createApplySalerDialog(MineAccountCenter.this);
					dlg.show();
				} else {
					intent = new Intent();
					intent.setClass(MineAccountCenter.this, ChooseBankCardActivity.class);
					startActivity(intent);
				}

			}
		});

		// For example, tapping the WeChat row and then the 100 button makes this call
		// requestWeChatPrepay(phoneNum, "100", ip).
		itemSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (TextUtils.equals(payMethod, "0")) {
					// The IP comes from getLocalIpAddress and is "" when none is found.
					requestWeChatPrepay(phoneNum, rechargeValue, getLocalIpAddress());
				} else if (TextUtils.equals(payMethod, "1")) {
					requestAlipayOrder(phoneNum, rechargeValue);
				}
			}
		});

		ViewGroup itemBack = (ViewGroup) this.findViewById(R.id.item_back);
		itemBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The two pay rows swap the check images so exactly one looks selected, matching
		// payMethod.
		itemWeixin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				imgWeixin.setImageResource(R.drawable.gou);
				imgAlipay.setImageResource(R.drawable.gou1);
				payMethod = "0";
			}
		});

		itemAlipay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				imgAlipay.setImageResource(R.drawable.gou);
				imgWeixin.setImageResource(R.drawable.gou1);
				payMethod = "1";
			}
		});

		// Each amount button repeats one pattern: white text and the dianji background for itself,
		// black text and the weidianji background for the other seven, then the amount string.
		// Adding a button means changing every listener.
		btnRecharge20.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnRecharge20.setTextColor(Color.WHITE);
				btnRecharge40.setTextColor(Color.BLACK);
				btnRecharge60.setTextColor(Color.BLACK);
				btnRecharge100.setTextColor(Color.BLACK);
				btnRecharge200.setTextColor(Color.BLACK);
				btnRecharge400.setTextColor(Color.BLACK);
				btnRecharge600.setTextColor(Color.BLACK);
				btnSelfDefine.setTextColor(Color.BLACK);
				btnRecharge20.setBackgroundResource(R.drawable.dianji_juxing);
				btnRecharge40.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge60.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge100.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge200.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge400.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge600.setBackgroundResource(R.drawable.weidianji_juxing);
				btnSelfDefine.setBackgroundResource(R.drawable.weidianji_juxing);
				rechargeValue = "20";
			}
		});

		btnRecharge40.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnRecharge20.setTextColor(Color.BLACK);
				btnRecharge40.setTextColor(Color.WHITE);
				btnRecharge60.setTextColor(Color.BLACK);
				btnRecharge100.setTextColor(Color.BLACK);
				btnRecharge200.setTextColor(Color.BLACK);
				btnRecharge400.setTextColor(Color.BLACK);
				btnRecharge600.setTextColor(Color.BLACK);
				btnSelfDefine.setTextColor(Color.BLACK);
				btnRecharge40.setBackgroundResource(R.drawable.dianji_juxing);
				btnRecharge20.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge60.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge100.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge200.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge400.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge600.setBackgroundResource(R.drawable.weidianji_juxing);
				btnSelfDefine.setBackgroundResource(R.drawable.weidianji_juxing);
				rechargeValue = "40";
			}
		});

		btnRecharge60.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnRecharge20.setTextColor(Color.BLACK);
				btnRecharge40.setTextColor(Color.BLACK);
				btnRecharge60.setTextColor(Color.WHITE);
				btnRecharge100.setTextColor(Color.BLACK);
				btnRecharge200.setTextColor(Color.BLACK);
				btnRecharge400.setTextColor(Color.BLACK);
				btnRecharge600.setTextColor(Color.BLACK);
				btnSelfDefine.setTextColor(Color.BLACK);
				btnRecharge60.setBackgroundResource(R.drawable.dianji_juxing);
				btnRecharge40.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge20.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge100.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge200.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge400.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge600.setBackgroundResource(R.drawable.weidianji_juxing);
				btnSelfDefine.setBackgroundResource(R.drawable.weidianji_juxing);
				rechargeValue = "60";
			}
		});

		btnRecharge100.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnRecharge20.setTextColor(Color.BLACK);
				btnRecharge40.setTextColor(Color.BLACK);
				btnRecharge60.setTextColor(Color.BLACK);
				btnRecharge100.setTextColor(Color.WHITE);
				btnRecharge200.setTextColor(Color.BLACK);
				btnRecharge400.setTextColor(Color.BLACK);
				btnRecharge600.setTextColor(Color.BLACK);
				btnSelfDefine.setTextColor(Color.BLACK);
				btnRecharge100.setBackgroundResource(R.drawable.dianji_juxing);
				btnRecharge60.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge40.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge20.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge200.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge400.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge600.setBackgroundResource(R.drawable.weidianji_juxing);
				btnSelfDefine.setBackgroundResource(R.drawable.weidianji_juxing);
				rechargeValue = "100";
			}
		});

		btnRecharge200.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnRecharge20.setTextColor(Color.BLACK);
				btnRecharge40.setTextColor(Color.BLACK);
				btnRecharge60.setTextColor(Color.BLACK);
				btnRecharge100.setTextColor(Color.BLACK);
				btnRecharge200.setTextColor(Color.WHITE);
				btnRecharge400.setTextColor(Color.BLACK);
				btnRecharge600.setTextColor(Color.BLACK);
				btnSelfDefine.setTextColor(Color.BLACK);
				btnRecharge200.setBackgroundResource(R.drawable.dianji_juxing);
				btnRecharge100.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge60.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge40.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge20.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge400.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge600.setBackgroundResource(R.drawable.weidianji_juxing);
				btnSelfDefine.setBackgroundResource(R.drawable.weidianji_juxing);
				rechargeValue = "200";
			}
		});

		btnRecharge400.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnRecharge20.setTextColor(Color.BLACK);
				btnRecharge40.setTextColor(Color.BLACK);
				btnRecharge60.setTextColor(Color.BLACK);
				btnRecharge100.setTextColor(Color.BLACK);
				btnRecharge200.setTextColor(Color.BLACK);
				btnRecharge400.setTextColor(Color.WHITE);
				btnRecharge600.setTextColor(Color.BLACK);
				btnSelfDefine.setTextColor(Color.BLACK);
				btnRecharge400.setBackgroundResource(R.drawable.dianji_juxing);
				btnRecharge200.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge100.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge60.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge40.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge20.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge600.setBackgroundResource(R.drawable.weidianji_juxing);
				btnSelfDefine.setBackgroundResource(R.drawable.weidianji_juxing);
				rechargeValue = "400";
			}
		});

		btnRecharge600.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnRecharge20.setTextColor(Color.BLACK);
				btnRecharge40.setTextColor(Color.BLACK);
				btnRecharge60.setTextColor(Color.BLACK);
				btnRecharge100.setTextColor(Color.BLACK);
				btnRecharge200.setTextColor(Color.BLACK);
				btnRecharge400.setTextColor(Color.BLACK);
				btnRecharge600.setTextColor(Color.WHITE);
				btnSelfDefine.setTextColor(Color.BLACK);
				btnRecharge600.setBackgroundResource(R.drawable.dianji_juxing);
				btnRecharge400.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge200.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge100.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge60.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge40.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge20.setBackgroundResource(R.drawable.weidianji_juxing);
				btnSelfDefine.setBackgroundResource(R.drawable.weidianji_juxing);
				rechargeValue = "600";

			}
		});

		// Sets a fixed "1000" rather than reading any user input.
		btnSelfDefine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnRecharge20.setTextColor(Color.BLACK);
				btnRecharge40.setTextColor(Color.BLACK);
				btnRecharge60.setTextColor(Color.BLACK);
				btnRecharge100.setTextColor(Color.BLACK);
				btnRecharge200.setTextColor(Color.BLACK);
				btnRecharge400.setTextColor(Color.BLACK);
				btnRecharge600.setTextColor(Color.BLACK);
				btnSelfDefine.setTextColor(Color.WHITE);
				btnSelfDefine.setBackgroundResource(R.drawable.dianji_juxing);
				btnRecharge600.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge400.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge200.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge100.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge60.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge40.setBackgroundResource(R.drawable.weidianji_juxing);
				btnRecharge20.setBackgroundResource(R.drawable.weidianji_juxing);
				rechargeValue = "1000";
			}
		});

		// Runs after every listener is attached, so the 20 button gets its selected look and
		// rechargeValue is set through the normal path.
		btnRecharge20.performClick();
	}

	// 创建申请认证弹窗
	public Dialog createApplySalerDialog(Context context) {
		// Built fresh on each cash-row tap that sees roleType "0".
		final Dialog dialog = new Dialog(context, R.style.noDialogTheme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_applysaler, null);

		TextView txtCancel = (TextView) layout.findViewById(R.id.cancel);
		txtCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView txtConfirm = (TextView) layout.findViewById(R.id.confirm);
		txtConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissed before starting MineIdentify, so the dialog does not stay attached
				// when this activity comes back.
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(MineAccountCenter.this, MineIdentify.class);
				startActivity(intent);
			}
		});

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Changing the gravity has no effect on its own; the window must be told the attributes
		// changed, which the next line does.
		params.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		// Applied after setCanceledOnTouchOutside(true), so the dialog ends up non-cancelable:
		// neither a touch outside nor the back key closes it, and only the two text buttons
		// dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	// 加载账户信息
	public void loadAccountInfo(String token) {
		// The token is the only form field; the server's reply decides which branch below runs.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);

		JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST,
				"https://www.recharge-app.example/client/account/areadaccountinfo.php", params,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							String where = response.toString();

							// The branch is picked by searching the whole JSON text, so 65111
							// anywhere in it, even inside a value, selects this path. It is
							// checked before 65110.
							if (where.contains("65111")) {
								JSONObject jsondata = new JSONObject(response.toString());

								// A missing key throws before any view is touched, so the views
								// keep their old text and the catch only logs.
								income = jsondata.getString("income");
								balance = jsondata.getString("balance");
								roleType = jsondata.getString("roletype");

								TextView txtBalance = (TextView) MineAccountCenter.this.findViewById(R.id.txt_balance);
								TextView txtTotal = (TextView) MineAccountCenter.this.findViewById(R.id.txt_total);

								// Server strings are shown as they are with a 元 suffix; for
								// example, a balance of "35.5" shows as "35.5元".
								txtBalance.setText(balance + "元");
								txtTotal.setText(income + "元");

							} else if (where.contains("65110")) {
								JSONObject jsonObject = new JSONObject(response.toString());
								String error = jsonObject.getString("errorcode");
								// Only the errorcode "forbidden" clears the stored credentials and
								// shows the login-conflict dialog; any other code shows a generic
								// network toast.
								if (TextUtils.equals(error, "forbidden")) {
									handleLoginElsewhere();
								} else {
									Toast.makeText(MineAccountCenter.this, "网络出错或服务器异常", Toast.LENGTH_SHORT)
											.show();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MineAccountCenter.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
						Log.d("Response: ", error.toString());
					}
				});

		// Sent through the shared RequestManager queue. Nothing here cancels the request when the
		// activity finishes.
		RequestManager.getInstance(this).addRequest(jsonRequest);
	}

	/**
	 * 微信支付
	 */
	public void sendWeChatPayRequest() {
		try {
			// Every field comes from the last requestWeChatPrepay response, so this must run only
			// after that response has been parsed.
			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.packageValue = packageValue;
			req.sign = sign;
			// The request goes to the WeChat app and this method does not wait for any payment
			// result.
			wxApi.sendReq(req);

			SharedPreferences persistent = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
			String username = persistent.getString("username", "");

			// The WePayInfo file gets a success title, result text and the order code right after
			// the hand-off, before this code sees any payment outcome.
			persistent = getSharedPreferences("WePayInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = persistent.edit();
			editor.putString("PublishTitle", "充值提示");
			editor.putString("PublishResult", "充值成功");
			editor.putString("OrderCode", orderCode);
			editor.commit();
		} catch (Exception e) {
		}
	}

	// 使用android-volley
	public void requestWeChatPrepay(String phonenum, String value, String ip) {
		// The three values become form fields of the prepay request.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("phonenum", phonenum);
		httpParams.put("rechargevalue", value);
		httpParams.put("spbill_create_ip", ip);

		JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST,
				"https://www.recharge-app.example/client/wechatpay/arecharge_wepay.php",
				httpParams, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							String where = response.toString();
							// The WeChat parameters sit two levels deep: "data" is parsed as JSON
							// and holds "rechargecode" and "sign", and "sign" is parsed again to
							// get the SDK fields. getString returns an object's JSON text, so both
							// parses work whether the server nests real objects or JSON strings.
							if (where.contains("22231")) {
								JSONObject result = new JSONObject(response.toString());
								String data = result.getString("data");
								JSONObject jdata = new JSONObject(data);
								orderCode = jdata.getString("rechargecode");
								String sign = jdata.getString("sign");
								jdata = new JSONObject(sign);
								appId = jdata.getString("appid");
								partnerId = jdata.getString("partnerid");
								prepayId = jdata.getString("prepayid");
								nonceStr = jdata.getString("noncestr");
								timeStamp = jdata.getString("timestamp");
								packageValue = jdata.getString("package");
								// Qualified with the outer instance because the local variable
								// sign hides the field of the same name.
								MineAccountCenter.this.sign = jdata.getString("sign");
								appData = "app data";
								// Called only after every field is assigned; an exception from any
								// getString above skips it.
								sendWeChatPayRequest();
							} else if (where.contains("22230")) {
								// Only the toast is shown here, unlike the Alipay path, which also
								// opens the failure screen.
								Toast.makeText(MineAccountCenter.this, "获取签名失败!", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MineAccountCenter.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
						Log.d("Response: ", error.toString());
					}
				});

		RequestManager.getInstance(this).addRequest(jsonRequest);
	}

	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result goes back
	 * to the UI thread through messageHandler.
	 */
	public void startAlipayPay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask pay = new PayTask(MineAccountCenter.this);
				// The second argument true lets the SDK show its own loading indicator.
				Map map = pay.payV2(orderInfo, true);
				Log.i("msp", map.toString());
				Message msg = new Message();
				msg.what = MSG_PAY;
				msg.obj = map;
				messageHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	// 使用android-volley
	public void requestAlipayOrder(String phonenum, String value) {
		// Unlike the WeChat request, no client IP is sent.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("phonenum", phonenum);
		httpParams.put("rechargevalue", value);

		JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST,
				"https://www.recharge-app.example/client/alipay/arecharge_alipay.php",
				httpParams, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							String where = response.toString();
							// The "sign" field inside "data" holds the full order string that is
							// passed to the SDK as it is.
							if (where.contains("22211")) {
								JSONObject result = new JSONObject(response.toString());
								String data = result.getString("data");
								JSONObject jdata = new JSONObject(data);
								String sign = jdata.getString("sign");
								startAlipayPay(sign);
							} else if (where.contains("22210")) {
								Toast.makeText(MineAccountCenter.this, "获取签名失败!", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.putExtra("PublishTitle", "充值提示");
								intent.putExtra("PublishResult", "充值失败");
								intent.setClass(MineAccountCenter.this, MineDatePaidPublishSuccess.class);
								// Request code 300 makes onActivityResult reload the account when
								// this screen returns.
								startActivityForResult(intent, 300);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MineAccountCenter.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
						Log.d("Response: ", error.toString());
					}
				});

		RequestManager.getInstance(this).addRequest(jsonRequest);
	}

	// 使用android-volley
	public void notifyAlipayResult(String response, String sign, String sign_type) {
		// Passes the SDK's response, signature and signature type to the server without checking
		// them on the device.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("alipay_trade_app_pay_response", response);
		httpParams.put("sign", sign);
		httpParams.put("sign_type", sign_type);

		JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST,
				"https://www.recharge-app.example/client/alipay/arecharge_notify_url.php",
				httpParams, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							String where = response.toString();
							// Reloads the account at once and again when the result screen returns
							// with code 300, so the balance is fetched at least twice after a
							// successful payment.
							if (where.contains("38211")) {
								LoadAccountTask asyncTask = new LoadAccountTask();
								asyncTask.execute(token);

								SharedPreferences persistent = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
								String username = persistent.getString("username", "");

								Intent intent = new Intent();
								intent.putExtra("PublishTitle", "充值提示");
								intent.putExtra("PublishResult", "充值成功");
								intent.setClass(MineAccountCenter.this, MineDatePaidPublishSuccess.class);
								startActivityForResult(intent, 300);
							} else if (where.contains("38210")) {
								JSONObject result = new JSONObject(response.toString());
								// Read before any view work; if errorcode is missing the catch
								// runs and no failure screen appears.
								String error = result.getString("errorcode");

								Intent intent = new Intent();
								intent.putExtra("PublishTitle", "充值提示");
								intent.putExtra("PublishResult", "充值失败");
								intent.setClass(MineAccountCenter.this, MineDatePaidPublishSuccess.class);
								startActivityForResult(intent, 300);
								// The server's errorcode text is shown to the user as it is.
								Toast.makeText(MineAccountCenter.this, error, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MineAccountCenter.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
						Log.d("Response: ", error.toString());
					}
				});

		RequestManager.getInstance(this).addRequest(jsonRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two checks are separate, so a return with request code 300 and result code 200
		// starts two account loads.
		if (requestCode == 300) {
			LoadAccountTask asyncTask = new LoadAccountTask();
			asyncTask.execute(token);
		}
		if (resultCode == 200) {
			LoadAccountTask asyncTask = new LoadAccountTask();
			asyncTask.execute(token);
		}
		// Result code 50 closes this screen as well.
		if (resultCode == 50) {
			finish();
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address in the order interfaces and addresses are
	 * listed; IPv6 addresses are skipped. Any exception, including a null interface list, falls
	 * through to EMPTY.
	 */
	private String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
		}
		return EMPTY;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen; repeats from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Lets other screens close this one by sending the "Withdraw" action.
	 */
	private BroadcastReceiver withdrawReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Withdraw")) {
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so the receiver is released while the context is
		// still valid.
		unregisterReceiver(withdrawReceiver);
		super.onDestroy();
	}

	public void registerWithdrawReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Withdraw");
		// Delivery is limited to senders holding AppContext.BROADCAST_PERMISSION.
		registerReceiver(withdrawReceiver, filter, AppContext.BROADCAST_PERMISSION, null);
	}

	/**
	 * The background step only queues a Volley request and returns "", so onPostExecute runs
	 * before the account data arrives and its handler does nothing.
	 */
	private class LoadAccountTask extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
		}

		protected String doInBackground(String... strings) {
			return loadAccountInBackground(strings);
		}

		protected void onProgressUpdate(Integer... values) {
			logProgress(values);
		}

		protected void onPostExecute(String aVoid) {
			handleResult(aVoid);
		}

		protected void onCancelled() {
			Log.i("ContentValues", "onCancelled() called");
		}

		/**
		 * Reads the token from index 0. Any exception is logged with its message and the method
		 * still returns "".
		 */
		protected String loadAccountInBackground(String... String) {
			try {
				loadAccountInfo(String[0]);
			} catch (Exception exception) {
				Log.e("ContentValues", exception.getMessage());
			}

			return "";
		}

		protected void logProgress(Integer... progresses) {
			Log.i("ContentValues", "onProgressUpdate(Progress... progresses) called");
		}

		protected void handleResult(String result) {
		}
	}

	/**
	 * Clears four keys in PersonalInfo, including the token, but this activity's token field keeps
	 * its old value until onCreate reads the preferences again.
	 */
	public void handleLoginElsewhere() {
		final SharedPreferences persistent = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = persistent.edit();
		editor.putString("headimg", "");
		editor.putString("username", "");
		editor.putString("roletype", "");
		editor.putString("token", "");
		editor.commit();

		// The listener gets the id of the tapped view: R.id.confirm opens MineLogon with Entrance
		// set to "Token", and R.id.cancel opens FindPassword, both with request code 0.
		loginConflictDialog = DialogHelper.createConfirmDialog(MineAccountCenter.this, "提示", "您的账号已在其他设备上登录", "确定", "找回密码",
				new MapEventListener() {
					@Override
					public void dispatch(int id, Object... options) {
						switch (id) {
						case R.id.confirm:
							loginConflictDialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("Entrance", "Token");
							intent.setClass(MineAccountCenter.this, MineLogon.class);
							startActivityForResult(intent, 0);
							break;
						case R.id.cancel:
							loginConflictDialog.dismiss();
							intent = new Intent();
							intent.setClass(MineAccountCenter.this, FindPassword.class);
							startActivityForResult(intent, 0);
							break;
						}
					}
				});
		// Each call builds a new dialog and replaces the field, so a second forbidden response
		// leaves the earlier dialog without a field that refers to it.
		loginConflictDialog.show();
	}
}
