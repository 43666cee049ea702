/*
 * Binds a bank card to the logged-in account: the user enters a card number, the bank and card
 * type, and the card's reserved phone number, and the screen posts them to the account server. A
 * text watcher on the card number sets hasCardType, which tells the confirm handler whether to
 * read the bank from the recognised label or the typed field. The confirm handler validates the
 * input and starts BindCardTask, whose background step only enqueues a Volley request; the
 * response listener then finishes the screen or starts the forced-logout flow. A "Withdraw"
 * broadcast or a child result code of 50 also finishes the screen.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.utils.BankCardUtils;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.util.Validator;
import com.obnevia.ymi.utils.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindBankCard extends Activity {
	
    /**
     * Any "Withdraw" broadcast of the app closes this screen, so one broadcast can end every screen in the
     * flow that registered for it.
     */
    private BroadcastReceiver withdrawReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Withdraw")) {
				BindBankCard.this.finish();
			}
		}

    };
    
	/**
	 * Read from "PersonalInfo" in onCreate and read again on every confirm tap, so the latest
	 * stored token is what gets sent.
	 */
	String token;
	/**
	 * Filled from preferences but not used for the request; the confirm handler declares its own
	 * phoneNum from the phone field and sends that.
	 */
	String phoneNum;
	private String trueName;
	/**
	 * True only while the watcher's last lookup returned more than two characters, so the bank
	 * label is shown instead of the manual bank-name field.
	 */
	boolean hasCardType = false;
	/**
	 * Kept in a field so the dialog's own listener can dismiss it.
	 */
	private Dialog forceLogoutDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bindbankcard);
		
		registerWithdrawReceiver();
		
		final EditText cardNumEdit = (EditText) findViewById(R.id.edt_cardnum);
		final ViewGroup inputGroup = (ViewGroup) findViewById(R.id.item_input);
		final ViewGroup showGroup = (ViewGroup) findViewById(R.id.item_show);
		final ViewGroup promptGroup = (ViewGroup) findViewById(R.id.item_prompt);
		final TextView truenameView = (TextView) findViewById(R.id.tv_cardholder);
		final EditText phoneEdit = (EditText) findViewById(R.id.edt_phonenum);
		final TextView cardTypeView = (TextView) findViewById(R.id.txt_cardtype);
		final EditText cardTypeEdit = (EditText) findViewById(R.id.edt_cardtype);
		Button bindBankCardBtn = (Button) findViewById(R.id.bt_confirm);
		ViewGroup backBtn = (ViewGroup) findViewById(R.id.item_back);
		
		SharedPreferences preferences = getSharedPreferences("PersonalInfo",
				Activity.MODE_PRIVATE);

		phoneNum = preferences.getString("phonenum", "");
		token = preferences.getString("token", "");
		
		Intent getIntent = getIntent();
		trueName = getIntent.getStringExtra("truename");
		// String.replace swaps every occurrence of the first character, not just position 0: "ABA"
		// shows as "*B*". A missing or empty "truename" extra throws here, so the caller must
		// always supply one.
		truenameView.setText(trueName.replace(trueName.charAt(0), '*'));
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindBankCard.this.finish();
			}
		});
		
		bindBankCardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences(
						"PersonalInfo", Activity.MODE_PRIVATE);
				// A token cleared by handleForcedLogout or saved by a later login is picked up
				// here rather than the one read in onCreate.
				token = preferences.getString("token", "");
				
				
				// This shadows the phoneNum field, so the number typed on screen is the one
				// validated and sent.
				String phoneNum = phoneEdit.getText().toString();
				String cardNum = cardNumEdit.getText().toString();
				String bankName = "";
				String cardType = "";
				if (hasCardType) {
					bankName = cardTypeView.getText().toString();
					// The recognised label is split at its last dot: "AAA.BB.CC" gives bankName
					// "AAA.BB" and cardType "CC". With no dot, the whole label is the bank name
					// and cardType stays "".
					if (bankName.contains(".")) {
						cardType = bankName.substring(bankName
								.lastIndexOf(".") + 1);
						bankName = bankName.substring(0,
								bankName.lastIndexOf("."));
					}

				} else {
					bankName = cardTypeEdit.getText().toString();
				}
				
				// The checks run in a fixed order, and each shows one toast and returns, so the
				// user sees only the first problem. The order is card number, bank, phone present,
				// then phone format.
				if (cardNum.equals("")) {
					Toast.makeText(BindBankCard.this, "请填写银行卡号", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				
				// This fails only when both parts are empty, such as an empty manual bank field or
				// a label of just ".".
				if (bankName.equals("") && cardType.equals("")) {
					Toast.makeText(BindBankCard.this, "请填写银行卡类别", Toast.LENGTH_SHORT)
					.show();
					return;
				}
								
				if (phoneNum.equals("")) {
					Toast.makeText(BindBankCard.this, "请填写银行绑定手机号", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				
				if(!Validator.isMobileNumber(phoneNum)){
					Toast.makeText(BindBankCard.this, "请输入正确的手机号", Toast.LENGTH_SHORT)
					.show();
					return;
				}
								
				// 绑定
				new BindCardTask().execute(token, phoneNum, trueName, cardNum,
						bankName, cardType);


			}
		});
		
		
		cardNumEdit.addTextChangedListener(new TextWatcher() {  
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Below six characters nothing changes, so the visible layout stays as the last
                // lookup left it, even after digits are deleted.
                if (cardNumEdit.getText().toString().length() >= 6) {
                	String result = BankCardUtils.getBankInfo(cardNumEdit.getText().toString().toCharArray(), 0);
                	// A result of two characters or fewer counts as unrecognised: the manual bank
                	// field and prompt are shown with an example hint.
                	if (result.length() > 2) {
                		inputGroup.setVisibility(View.GONE);
                		promptGroup.setVisibility(View.GONE);
                		showGroup.setVisibility(View.VISIBLE);
                		cardTypeView.setText(result);
                		hasCardType = true;
                	} else {
                		promptGroup.setVisibility(View.VISIBLE);
                		inputGroup.setVisibility(View.VISIBLE);
                		cardTypeEdit.setHint("请输入银行卡类别(例:中国银行)");
                		showGroup.setVisibility(View.GONE);
                		hasCardType = false;
                	}                    
                }
            }  

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {  
            }  
  
            public void afterTextChanged(Editable s) {  
            }
		}); 
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// Any other result code from a started child screen leaves this screen open.
		if(resultCode == 50) {
			finish();
		}
	}
  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press finishes the screen and consumes it.
		// Auto-repeats from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
            return true; 
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Takes the six strings in the order token, phone, true name, card number, bank name, card
	 * type, matching the execute call in the confirm handler.
	 */
	private class BindCardTask extends AsyncTask<String, Integer, String> {

		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected String doInBackground(String... params) {
			String result = "";

			String token = params[0];
			String phoneNum = params[1];
			String trueName = params[2];
			String cardNum = params[3];
			String bankName = params[4];
			String cardType = params[5];

			try {
				// bindBankCard only builds the request and queues it, so this returns at once. The
				// outcome arrives later in the Volley listeners, not in onPostExecute.
				bindBankCard(token, phoneNum, trueName, cardNum, bankName, cardType);
			} catch (Exception e) {
				Log.e("ContentValues", e.getMessage());
			}

			// Always the empty string, so onPostExecute hands "" to onResult, which does nothing.
			return result;
		}

		// 这里的Integer参数对应AsyncTask中的第二个参数
		@Override
		protected void onProgressUpdate(Integer... values) {
			Log.i("ContentValues", "onProgressUpdate(Progress... progresses) called");

		}

		@Override
		protected void onPostExecute(String result) {
			onResult(result);
		}

		protected void onResult(String desourceStr) {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onCancelled() {
			Log.i("ContentValues", "onCancelled() called");

		}

	}
	
		/**
		 * Sends the six values as POST form fields: token, rmphonenum, truename, bankcard,
		 * bankname, cardtype. Both listeners touch the UI through BindBankCard.this.
		 */
		public void bindBankCard(final String token, final String phoneNum, final String name,  final String cardNum, final String bankName, final String cardType)
		{		
			final String bindBankCardUrl = "https://www.service.example/client/account/abindbankcard.php";
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("rmphonenum", phoneNum);
			params.put("truename", name);
			params.put("bankcard", cardNum);
			params.put("bankname", bankName);
			params.put("cardtype", cardType);
				
			JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST, bindBankCardUrl, params,
					new Response.Listener<JSONObject>() {          
						@Override
						public void onResponse(JSONObject response) {

						try {
								// Success and failure are detected by searching the whole JSON
								// text for "61111" or "61110". A response containing neither is
								// ignored without any message.
								if(response.toString().contains("61111")){
									Toast.makeText(BindBankCard.this, "绑卡成功!", Toast.LENGTH_SHORT).show();
									BindBankCard.this.finish();
								}else if(response.toString().contains("61110")){
									// Only the failure response is parsed, and only its
									// "errorcode" is read. The value "forbidden" means the session
									// must end; any other value gets a generic failure toast.
									JSONObject jObject = new JSONObject(response.toString());
									String error = jObject.getString("errorcode");
									if (TextUtils.equals(error, "forbidden")) {
										handleForcedLogout();
									} else {
										Toast.makeText(BindBankCard.this, "绑卡失败!", Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					},
					new Response.ErrorListener () {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(BindBankCard.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
							Log.d("Response: ", error.toString());
						}
					});
				
				// Hands the request to the app-wide queue; this method returns before any
				// response.
				RequestManager.getInstance(BindBankCard.this).addRequest(jsonRequest);
		}
		
		@Override
		public void onDestroy()
		{
			// Pairs with the registration at the start of onCreate.
			unregisterReceiver(withdrawReceiver);
			super.onDestroy();
		}
		
		public void registerWithdrawReceiver()
		{
			IntentFilter intentFilter2 = new IntentFilter();
	        intentFilter2.addAction("Withdraw");
	        // Passing AppContext.BROADCAST_PERMISSION means only senders holding that permission
	        // reach this receiver.
	        registerReceiver(withdrawReceiver, intentFilter2, AppContext.BROADCAST_PERMISSION, null);
		}

		/**
		 * Blanks the stored login fields, then shows a two-button dialog. Confirm opens MineLogon
		 * with Entrance=Token, and the other button opens FindPassword. Both start with request
		 * code 0, so a result code of 50 from either closes this screen through onActivityResult.
		 */
		public void handleForcedLogout() {
			SharedPreferences preferences = this.getSharedPreferences("PersonalInfo", Activity.MODE_PRIVATE);
	        Editor editor = preferences.edit();
	        editor.putString("headimg", "");
	        editor.putString("username", "");
	        editor.putString("roletype", "");
	        editor.putString("token", "");
	        // commit writes synchronously, so the cleared token is stored before the dialog can
	        // lead anywhere.
	        editor.commit();
	        
	        forceLogoutDialog = DialogHelper.createConfirmDialog(this, "提示",  "您的账号已在其他设备上登录", "确定", "找回密码", new MapEventListener() {
				@Override
				public void dispatch(int eventType, Object... paramVarArgs) {
					
					switch(eventType) {
					case R.id.confirm:
						forceLogoutDialog.dismiss();
						Intent intent =new Intent();
						intent.putExtra("Entrance", "Token");
						intent.setClass(BindBankCard.this, MineLogon.class);
						BindBankCard.this.startActivityForResult(intent, 0); 
						break;
						
					case R.id.cancel:
						forceLogoutDialog.dismiss();
						Intent intent1 =new Intent();
						intent1.setClass(BindBankCard.this, FindPassword.class);
						BindBankCard.this.startActivityForResult(intent1, 0); 
						break;
					
					}
				}
	        });
	        
	        forceLogoutDialog.show();


		}
}
