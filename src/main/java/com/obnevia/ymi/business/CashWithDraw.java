/*
 * Cash withdrawal to a bound bank card, driven by three chained server calls that share the token,
 * balance, withdrawAmount and bank fields. onCreate reads the bank extras and calls loadBalance,
 * which fills balance and its label. The confirm button checks the amount against a minimum of 100
 * and the balance, then opens a password dialog. A correct password from checkPassword leads to
 * submitWithdraw, and its success opens ApplyMoneySubmitActivity with the amount, bank details and
 * returned rate. A "forbidden" error from any call clears the login and offers re-login, and a
 * "Withdraw" broadcast closes the screen.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CashWithDraw extends Activity {

    /**
     * Any "Withdraw" broadcast of the app closes this screen as well.
     */
    private BroadcastReceiver withdrawReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Withdraw")) {
				CashWithDraw.this.finish();
			}
		}

    };
    

	String phoneNum = "";
	private String token;
	/**
	 * Kept in a field so the dialog's own listener can dismiss it.
	 */
	private Dialog forceLogoutDialog;

	private TextView balanceView;
	/**
	 * Stays null until loadBalance gets code 65111. After a network failure or a 65110 reply it
	 * stays null, and confirm reports that data could not be fetched.
	 */
	private String balance;
	
	/**
	 * Set on each confirm tap and read later by submitWithdraw and its success handler, so it
	 * holds the amount the user last confirmed.
	 */
	private String withdrawAmount;
	
	private String bankId;
	private String bankCode;
	private String bankName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cashwithdraw);
		
		registerWithdrawReceiver();
		
		SharedPreferences preferences = getSharedPreferences("PersonalInfo",
				Activity.MODE_PRIVATE);

		phoneNum = preferences.getString("phonenum", "");
		token = preferences.getString("token", "");

		balanceView = (TextView) findViewById(R.id.txt_balance);
		Button confirmBtn = (Button) findViewById(R.id.bt_confirm);
		final EditText withdrawEdit = (EditText) findViewById(R.id.edt_withdraw);
		ViewGroup back = (ViewGroup) findViewById(R.id.item_back);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CashWithDraw.this.finish();
			}
		});
		

		Intent getIntent = getIntent();
		// The bank extras are used only after a successful submit: "bid" goes to the server, while
		// "bankname" and "bankcode" are passed on to the next screen.
		bankId = getIntent.getStringExtra("bid");
		bankName = getIntent.getStringExtra("bankname");
		bankCode= getIntent.getStringExtra("bankcode");
		
		loadBalance();
				
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				SharedPreferences preferences = getSharedPreferences(
						"PersonalInfo", Activity.MODE_PRIVATE);
				// Reloaded on each tap so a token cleared by handleForcedLogout or saved by a
				// later login is used.
				token = preferences.getString("token", "");
				
				withdrawAmount = withdrawEdit.getText().toString().trim();

				
				// A lone "." is excluded because Double.valueOf(".") would throw. Example: "150"
				// with balance "200" opens the dialog, "99.5" gets the minimum-amount toast, and
				// "300" with balance "200" is rejected as too much.
				if (withdrawAmount != null && withdrawAmount.length() > 0 && !".".equals(withdrawAmount)) {
					if (Double.valueOf(withdrawAmount) < 100) {
						Toast.makeText(CashWithDraw.this, "提现金额最少为100元",
								Toast.LENGTH_SHORT).show();
					} else if (balance == null) {
						Toast.makeText(CashWithDraw.this, "获取数据失败,请检查网络",
								Toast.LENGTH_SHORT).show();
					} else if(Double.valueOf(withdrawAmount) > Double.valueOf(balance)){
						Toast.makeText(CashWithDraw.this, "超出可提现的金额",
								Toast.LENGTH_SHORT).show();
					} else {
						createWithdrawDialog(CashWithDraw.this, withdrawAmount).show();
					}
				} else {
					Toast.makeText(CashWithDraw.this, "请输入提现金额",
							Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		if(resultCode == 50) {
			finish();
		}
	}  

	
	@Override  
	protected void onResume(){ 
		super.onResume();
	}
	
	/**
	 * Builds a centred password dialog showing the amount. The close icon just dismisses it;
	 * confirm requires a non-blank password, dismisses, and starts checkPassword. Because
	 * setCancelable(false) runs last, neither the back key nor an outside tap cancels it.
	 */
	public Dialog createWithdrawDialog(final Context context, String money) {
        // 创建提现确认框
        final Dialog dialog = new Dialog(context, R.style.PushUpInDialogThem);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 得到加载view
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_show_cashwithdraw, null);

        TextView confirmView = (TextView) v.findViewById(R.id.tv_commit);
        final EditText passwordEdit = (EditText) v.findViewById(R.id.tv_password);
        TextView moneyView = (TextView) v.findViewById(R.id.tv_money);
        ImageView closeBtn = (ImageView) v.findViewById(R.id.img_close);
        moneyView.setText("¥ " + money);
        
        closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordEdit.getText().toString().trim();
				if (password.length() <= 0) {
					Toast.makeText(CashWithDraw.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else  {
					// The dialog closes before the request, so after a wrong password or a network
					// error the user must tap confirm again to re-enter it.
					dialog.dismiss();
					checkPassword(password);
				}
			}
		});
        
        // 设置position
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(wl);
        
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);

        dialog.setCancelable(false);// 不可以用“返回键”取消 
        
        return dialog;
    }
	
	/**
	 * Posts the token and password as JSON. Code 64111 moves on to submitWithdraw; 64110 shows the
	 * server's errorcode or starts the forced logout when it is "forbidden". Any other code is
	 * ignored.
	 */
	private void checkPassword(String pswd){
		   
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("token", token);
			jObject.put("pswd", pswd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper.postJson(CashWithDraw.this, false, "https://www.service.example/client/account/checkpassword.php", jObject, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				Gson gson = new Gson();
				String jsonStr = response.result.toString();

				try {
					JSONObject jsonObject = new JSONObject(jsonStr);

					// The code arrives as a string and is parsed to int before the switch.
					switch (Integer.valueOf(jsonObject.getString("code"))) {
					case 64110:
						String error = jsonObject.getString("errorcode");
						if (TextUtils.equals(error, "forbidden")) {;
							handleForcedLogout();
						} else {
							Toast.makeText(CashWithDraw.this, error, Toast.LENGTH_SHORT).show();
						}
						break;
						
					case 64111:
						submitWithdraw();
						break;

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
				Toast.makeText(CashWithDraw.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
				
		
	}
	
	/**
	 * Posts the token only. Code 65111 stores and shows the balance; 65110 is handled like the
	 * other calls' errors.
	 */
	private void loadBalance(){
		   
	    JSONObject jObject = new JSONObject();
	    try {
	        jObject.put("token", token);
	    } catch (JSONException e){
	        e.printStackTrace();
	    }
	    HttpHelper.postJson(CashWithDraw.this, false, "https://www.service.example/client/account/readaccountinfo.php", jObject, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
	        @Override
	        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
	            Gson gson = new Gson();
	            String jsonStr = response.result.toString();

	            try {
	                JSONObject jsonObject = new JSONObject(jsonStr);

	                switch (Integer.valueOf(jsonObject.getString("code"))) {
	                case 65110:
	                	String error = jsonObject.getString("errorcode");
	                	if (TextUtils.equals(error, "forbidden")) {;
							handleForcedLogout();
						} else {
							Toast.makeText(CashWithDraw.this, error, Toast.LENGTH_SHORT).show();
						}
	                    break;
	                    
	                case 65111:
	                	 balance = jsonObject.getString("balance");
	                	 balanceView.setText("¥ " + balance);
	                    break;
	                    
	                }

	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
				Toast.makeText(CashWithDraw.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
				
			}
	    });
	}
	
	/**
	 * Sends the bank id and the confirmed amount as text. Code 63111 opens the next screen and
	 * leaves this one open, where a later "Withdraw" broadcast or a result code of 50 can close
	 * it.
	 */
	private void submitWithdraw(){
		   
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("token", token);
			jObject.put("bid", bankId);
			jObject.put("applyvalue", withdrawAmount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper.postJson(CashWithDraw.this, false, "https://www.service.example/client/account/withdraw.php", jObject, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				Gson gson = new Gson();
				String jsonStr = response.result.toString();

				try {
					JSONObject jsonObject = new JSONObject(jsonStr);

					switch (Integer.valueOf(jsonObject.getString("code"))) {
					case 63110:
						String error = jsonObject.getString("errorcode");
						if (TextUtils.equals(error, "forbidden")) {;
							handleForcedLogout();
						} else {
							Toast.makeText(CashWithDraw.this, error, Toast.LENGTH_SHORT).show();
						}
						break;
						
					case 63111:
						
						// The rate is passed on to the next screen unchanged, as the "charge"
						// extra.
						String chargeRate = jsonObject.getString("rate");
						
						Intent intent = new Intent();
						intent.setClass(CashWithDraw.this, ApplyMoneySubmitActivity.class);			
						intent.putExtra("money", withdrawAmount);
						intent.putExtra("bankname", bankName);
						intent.putExtra("bankcode", bankCode);
						intent.putExtra("charge", chargeRate);
						CashWithDraw.this.startActivity(intent); 
						
						break;

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
				Toast.makeText(CashWithDraw.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration at the start of onCreate.
		unregisterReceiver(withdrawReceiver);
		super.onDestroy();
	}

	public void registerWithdrawReceiver() {
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("Withdraw");
		// Only broadcasts from senders holding AppContext.BROADCAST_PERMISSION are delivered.
		registerReceiver(withdrawReceiver, intentFilter2, AppContext.BROADCAST_PERMISSION, null);
	}
	
	/**
	 * Same flow as in BindBankCard: blank the stored login fields with a synchronous commit, then
	 * offer MineLogon (Entrance=Token) or FindPassword. Both start with request code 0, so a
	 * result code of 50 from either closes this screen.
	 */
	public void handleForcedLogout() {
		SharedPreferences preferences = this.getSharedPreferences(
				"PersonalInfo", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("headimg", "");
		editor.putString("username", "");
		editor.putString("roletype", "");
		editor.putString("token", "");
		editor.commit();

		forceLogoutDialog = DialogHelper.createConfirmDialog(this, "提示", "您的账号已在其他设备上登录",
				"确定", "找回密码", new MapEventListener() {
					@Override
					public void dispatch(int eventType,
							Object... paramVarArgs) {

						switch (eventType) {
						case R.id.confirm:
							forceLogoutDialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("Entrance", "Token");
							intent.setClass(CashWithDraw.this,
									MineLogon.class);
							CashWithDraw.this.startActivityForResult(
									intent, 0);
							break;

						case R.id.cancel:
							forceLogoutDialog.dismiss();
							Intent intent1 = new Intent();
							intent1.setClass(CashWithDraw.this,
									FindPassword.class);
							CashWithDraw.this.startActivityForResult(
									intent1, 0);
							break;

						}
					}
				});

		forceLogoutDialog.show();
	}

}
