/*
 * Runs a settings screen that loads the user's server-side preferences, lets the user flip them,
 * and saves them back. onCreate reads the phone number, token and role from the "PersonalInfo"
 * preferences and starts a background load. It then wires click handlers that flip string flags
 * between "1" and "0" and swap open/close images. The load response overwrites the flag fields and
 * reapplies four local notification flags stored in "SettingInfo". Saving writes those local flags
 * to "SettingInfo", posts the server flags and finishes the screen on success. A "forbidden" error
 * from either request clears the stored login and shows a re-login dialog.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.obnevia.ymi.R;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every flag is kept as a String rather than a boolean, because the values come from and go to the
 * server and preferences as text; "1" means on and anything else is treated as off.
 */
public class Setting extends Activity {
	TextView sexAllText;
	TextView sexBoyText;
	TextView sexGirlText;
	ViewGroup recvMsgItem;
	ViewGroup vibrMsgItem;
	ViewGroup voiceMsgItem;
	ViewGroup detailMsgItem;

	ImageView onlineImage;
	ImageView shareImage;
	TextView positionText;
	String token;
	String phoneNum;
	String roleType;
	private Dialog dialog;
	/**
	 * Notification flags that are stored only in the "SettingInfo" preferences and are never sent
	 * to the server; these defaults apply only until the load response replaces them.
	 */
	String recvMsg = "1";
	String vibrMsg = "0";
	String voiceMsg = "1";
	String detailMsg = "1";

	ImageView recvMsgImage;
	ImageView vibrMsgImage;
	ImageView voiceMsgImage;
	ImageView detailMsgImage;
	
	ImageView openPersonImage;
	ImageView openPositionImage;
	
	/**
	 * Flags sent to the server on save; visible takes three values, "2", "1" and "0", one for each
	 * of the three sex text options.
	 */
	String userInfoPublic = "1";
	String positionPublic = "1";
	String acceptOrder = "1";
	String shareable = "1";
	String visible = "2";

	/**
	 * Location strings start empty and are filled by the load response or by the location picker
	 * result; they are sent on save exactly as stored.
	 */
	private String longitude = "";
	private String latitude = "";
	private String city = "";
	private String area = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which Android requires
		// to happen before any content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.setContentView(R.layout.setting);

		recvMsgItem = (ViewGroup) this.findViewById(R.id.item_recvmsg);
		vibrMsgItem = (ViewGroup) this.findViewById(R.id.item_vibrmsg);
		voiceMsgItem = (ViewGroup) this.findViewById(R.id.item_voicemsg);
		detailMsgItem = (ViewGroup) this.findViewById(R.id.item_detailmsg);
		
		ViewGroup openPersonItem = (ViewGroup)this.findViewById(R.id.item_openperson);
		ViewGroup openPositonItem = (ViewGroup)this.findViewById(R.id.item_openposition);
		
		ViewGroup onlineItem = (ViewGroup)this.findViewById(R.id.item_online);
		ViewGroup shareItem = (ViewGroup)this.findViewById(R.id.item_share);
		ViewGroup selvisibleItem = (ViewGroup)this.findViewById(R.id.item_selvisible);
		ViewGroup positionItem = (ViewGroup)this.findViewById(R.id.item_position);
		ViewGroup bindAccountItem = (ViewGroup)this.findViewById(R.id.item_bindaccount);
		ViewGroup modifypswItem = (ViewGroup)this.findViewById(R.id.item_modifypswd);
		
		recvMsgImage = (ImageView)this.findViewById(R.id.img_recvmsg);
		vibrMsgImage = (ImageView)this.findViewById(R.id.img_vibrmsg);
		voiceMsgImage = (ImageView)this.findViewById(R.id.img_voicemsg);
		detailMsgImage = (ImageView)this.findViewById(R.id.img_detailmsg);
		
		openPersonImage = (ImageView)this.findViewById(R.id.img_openperson);
		openPositionImage = (ImageView)this.findViewById(R.id.img_openpositon);
		
		onlineImage = (ImageView)this.findViewById(R.id.img_online);
		shareImage = (ImageView)this.findViewById(R.id.img_share);
		sexAllText = (TextView)this.findViewById(R.id.txt_sexall);
		sexBoyText = (TextView)this.findViewById(R.id.txt_sexboy);
		sexGirlText = (TextView)this.findViewById(R.id.txt_sexgirl);
		
		TextView phoneText = (TextView)this.findViewById(R.id.txt_phone);
		positionText = (TextView)this.findViewById(R.id.txt_position);
		ViewGroup saveItem = (ViewGroup)this.findViewById(R.id.item_save);
		
		ViewGroup techItem = (ViewGroup)this.findViewById(R.id.item_tech);
		SharedPreferences sharedInfo = getSharedPreferences("PersonalInfo", 0);
		// Missing keys read as empty strings; the masking below keeps the first four characters
		// and everything from index 8, so "12345678901" shows as "1234****901", while a value
		// shorter than 8 is shown unmasked.
		phoneNum = sharedInfo.getString("phonenum", "");
		token  = sharedInfo.getString("token", "");		
		roleType = sharedInfo.getString("roletype", "");
		
		// Mask the middle digits of the phone number
		phoneText.setText(phoneNum.length() >= 8 ? phoneNum.substring(0,4)+"****"+phoneNum.substring(8) : phoneNum);
		// Role "0" hides the tech item; every other role, including an empty one, keeps it
		// visible.
		if(TextUtils.equals(roleType, "0"))
		{
			techItem.setVisibility(View.GONE);
		}
		
		// The load only queues a network request, so the fields keep their defaults and the images
		// keep their layout state until the response arrives.
		new LoadSettingTask().execute(token);
        
		
		ViewGroup itemBack = (ViewGroup) this.findViewById(R.id.item_back);
		itemBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		// Both this launch and bindAccountItem's use request code 0; onActivityResult ignores the
		// request code and branches on resultCode alone.
		modifypswItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Type", "ModifyPSW");
				intent.setClass(Setting.this, ModifyPassword.class);
				startActivityForResult(intent, 0);
			}

		});
		
		saveItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {			
				// The local notification flags are committed synchronously before the server
				// request, so they persist even if the server save fails.
				SharedPreferences sPrefer = getSharedPreferences( "SettingInfo", 0);
				SharedPreferences.Editor editor = sPrefer.edit();
				editor.putString("Recvmsg", recvMsg);
				editor.putString("Vibrmsg", vibrMsg);
				editor.putString("Voicemsg", voiceMsg);
				editor.putString("Detailmsg", detailMsg);
				editor.commit();
				
				// The argument order must match the params indices read by
				// SaveSettingTask.doInBackground, which passes them positionally to saveSettings.
				new SaveSettingTask().execute(token, acceptOrder, shareable, visible, userInfoPublic, positionPublic,
						city, area, longitude, latitude);
				
			}
		});
		
		// Request code 10; the picker answers with resultCode 11 and the City, Area, latitude and
		// longitude extras handled in onActivityResult.
		positionItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Setting.this,ChooseLocationActivity.class);
				startActivityForResult(intent, 10);

			}

		});
		
		// The three sex text views act as a single-choice group: each handler restyles all three
		// and sets visible, "2" for sexAllText, "1" for sexBoyText and "0" for sexGirlText.
		sexAllText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three get the same colour, so the selected option is marked only by its 16sp
				// size and bold face, against 14sp and normal for the others.
				sexAllText.setTextColor(0xff555555);
				sexBoyText.setTextColor(0xff555555);
				sexGirlText.setTextColor(0xff555555);
				
				sexAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				sexBoyText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				sexGirlText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				
				sexAllText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				sexBoyText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				sexGirlText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				
				visible = "2";
			}
	
		});

		sexBoyText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sexBoyText.setTextColor(0xff555555);
				sexAllText.setTextColor(0xff555555);
				sexGirlText.setTextColor(0xff555555);
				
				sexAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				sexBoyText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				sexGirlText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				
				sexGirlText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				sexAllText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				sexBoyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				
				visible = "1";
			}
	
		});
		
		sexGirlText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sexGirlText.setTextColor(0xff555555);
				sexBoyText.setTextColor(0xff555555);
				sexAllText.setTextColor(0xff555555);
				
				sexAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				sexBoyText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				sexGirlText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				
				sexGirlText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				sexBoyText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				sexAllText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				visible = "0";
			}
	
		});
		
		// Turning receiving off also forces vibrMsg and voiceMsg to "0" and hides the three
		// sub-items, but leaves detailMsg unchanged. Turning it back on only restores visibility
		// and the receive image, so vibration and voice stay "0" until toggled.
		recvMsgItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// contains("1") is used instead of equals, so an empty value read from preferences
				// counts as off and the first click turns it on.
				if(recvMsg.contains("1"))
				{
					recvMsg = "0";
					vibrMsg = "0";
					voiceMsg = "0";
					
					recvMsgImage.setImageResource(R.drawable.close);
					vibrMsgImage.setImageResource(R.drawable.close);
					voiceMsgImage.setImageResource(R.drawable.close);
					vibrMsgItem.setVisibility(View.GONE);
					voiceMsgItem.setVisibility(View.GONE);
					detailMsgItem.setVisibility(View.GONE);
				}
				else
				{
					recvMsg = "1";
					vibrMsgItem.setVisibility(View.VISIBLE);
					voiceMsgItem.setVisibility(View.VISIBLE);
					detailMsgItem.setVisibility(View.VISIBLE);
					recvMsgImage.setImageResource(R.drawable.open);
				}
			}
	
		});
		
		// Like the voice, detail, person, position, online and share handlers below, this flips
		// between "1" and "0" and updates only its own image, without checking recvMsg.
		vibrMsgItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(vibrMsg.contains("1"))
				{
					vibrMsg = "0";
					vibrMsgImage.setImageResource(R.drawable.close);
				}
				else
				{
					vibrMsg = "1";
					vibrMsgImage.setImageResource(R.drawable.open);
				}

			}
	
		});

		voiceMsgItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(voiceMsg.contains("1"))
				{
					voiceMsg = "0";
					voiceMsgImage.setImageResource(R.drawable.close);
				}
				else
				{
					voiceMsg = "1";	
					voiceMsgImage.setImageResource(R.drawable.open);	
				}

			}
	
		});
		
		detailMsgItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(detailMsg.contains("1"))
				{
					detailMsg = "0";
					detailMsgImage.setImageResource(R.drawable.close);
				}
				else
				{
					detailMsg = "1";
					detailMsgImage.setImageResource(R.drawable.open);	
				}
			}
	
		});

		// userInfoPublic and positionPublic are server flags, so these toggles take effect only
		// when Save sends them.
		openPersonItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(userInfoPublic.contains("1"))
				{
					userInfoPublic = "0";
					openPersonImage.setImageResource(R.drawable.close);
				}
				else
				{
					userInfoPublic = "1";	
					openPersonImage.setImageResource(R.drawable.open);	
				}

			}
	
		});
		
		openPositonItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(positionPublic.contains("1"))
				{
					positionPublic = "0";
					openPositionImage.setImageResource(R.drawable.close);
				}
				else
				{
					positionPublic = "1";	
					openPositionImage.setImageResource(R.drawable.open);	
				}
			}
	
		});
		
		// acceptOrder is sent as the "acceptorder" parameter; the online image reflects it.
		onlineItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(acceptOrder.contains("1"))
				{
					acceptOrder = "0";
					onlineImage.setImageResource(R.drawable.close);
				}
				else
				{
					acceptOrder = "1";	
					onlineImage.setImageResource(R.drawable.open);	
				}
			}
	
		});
		
		shareItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(shareable.contains("1"))
				{
					shareable = "0";
					shareImage.setImageResource(R.drawable.close);
				}
				else
				{
					shareable = "1";	
					shareImage.setImageResource(R.drawable.open);	
				}
			}
	
		});
		
		bindAccountItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(Setting.this, MineBindPhone.class);
				startActivityForResult(intent, 0);
			}

		});
		
		
    }

	/**
	 * Builds a POST carrying only the token and queues it; the listeners below run when Volley
	 * delivers the response, which happens on the main thread, so they may touch views directly.
	 */
	public void loadSettings(String token)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		
		JsonPostRequest loadSurveyReportRequest = new JsonPostRequest(
				Method.POST,
				"https://api.settings-service.example/client/user/areadsetting.php", 
				params,
				new com.android.volley.Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Success is detected by "30231" appearing anywhere in the serialized
							// response, not by reading a specific field.
							if (response.toString().contains("30231")) {
								
								// The response is reparsed from its text: "data" holds a JSON
								// object as a string, and its "setArr" holds a JSON array as a
								// string.
								JSONObject jsonResponse = new JSONObject(response.toString());		
								String data = jsonResponse.getString("data");
								JSONObject jsonData = new JSONObject(data);							
								String setArr = jsonData.getString("setArr");
								JSONArray jsonArray = new JSONArray(setArr);
								// Each array element overwrites the same fields, so the last
								// element wins; an empty array leaves the defaults in place.
								for (int i = 0; i < jsonArray.length(); i++)
								{
									JSONObject obj = jsonArray.getJSONObject(i);
									// getString throws if a key is missing; the catch below
									// swallows it, so the views after the failing key are never
									// refreshed.
									userInfoPublic = obj.getString("userinfopublic");
									positionPublic = obj.getString("positionpublic");
									acceptOrder = obj.getString("acceptorder");
									shareable = obj.getString("shareable");
									visible = obj.getString("visible");
									longitude = obj.getString("longitude");
									latitude = obj.getString("latitude");
									city = obj.getString("city");
									area = obj.getString("area");
								}
								
								// With nothing saved yet, all four local flags become "", which
								// fails every equals("1") check below, so the images show closed
								// and the sub-items are hidden even though the field defaults were
								// "1".
								SharedPreferences sharedInfo = getSharedPreferences("SettingInfo", 0);
								recvMsg = sharedInfo.getString("Recvmsg", "");
								vibrMsg = sharedInfo.getString("Vibrmsg", "");
								voiceMsg = sharedInfo.getString("Voicemsg", "");
								detailMsg = sharedInfo.getString("Detailmsg", "");
								
								// City and area are joined with no separator, for example "CityA"
								// and "Area1" show as "CityAArea1".
								positionText.setText(city+area);
								
								if(TextUtils.equals(recvMsg, "1"))
								{
									recvMsgImage.setImageResource(R.drawable.open);
									vibrMsgItem.setVisibility(View.VISIBLE);
									voiceMsgItem.setVisibility(View.VISIBLE);
									detailMsgItem.setVisibility(View.VISIBLE);
								}
								else
								{
									recvMsgImage.setImageResource(R.drawable.close);
									vibrMsgItem.setVisibility(View.GONE);
									voiceMsgItem.setVisibility(View.GONE);
									detailMsgItem.setVisibility(View.GONE);
								}
								
								if(TextUtils.equals(vibrMsg, "1"))
								{
									vibrMsgImage.setImageResource(R.drawable.open);
								}
								else
								{
									vibrMsgImage.setImageResource(R.drawable.close);
								}
								
								if(TextUtils.equals(voiceMsg, "1"))
								{
									voiceMsgImage.setImageResource(R.drawable.open);
								}
								else
								{
									voiceMsgImage.setImageResource(R.drawable.close);
								}
								
								if(TextUtils.equals(detailMsg, "1"))
								{
									detailMsgImage.setImageResource(R.drawable.open);
								}
								else
								{
									detailMsgImage.setImageResource(R.drawable.close);
								}

								if(TextUtils.equals(userInfoPublic, "1"))
								{
									openPersonImage.setImageResource(R.drawable.open);
								}
								else
								{
									openPersonImage.setImageResource(R.drawable.close);
								}
								
								if(TextUtils.equals(positionPublic, "1"))
								{
									openPositionImage.setImageResource(R.drawable.open);
								}
								else
								{
									openPositionImage.setImageResource(R.drawable.close);
								}
								
								if(TextUtils.equals(acceptOrder, "1"))
								{
									onlineImage.setImageResource(R.drawable.open);
								}
								else
								{
									onlineImage.setImageResource(R.drawable.close);
								}
								
								if(TextUtils.equals(shareable, "1"))
								{
									shareImage.setImageResource(R.drawable.open);
								}
								else
								{
									shareImage.setImageResource(R.drawable.close);
								}
												
								// performClick reruns the matching sex handler, which restyles the
								// three views and sets visible back to the same value; any other
								// value leaves the layout's styling unchanged.
								if(TextUtils.equals(visible, "0"))
								{
									sexGirlText.performClick();
								}
								else if(TextUtils.equals(visible, "1"))
								{
									sexBoyText.performClick();
								}
								else if(TextUtils.equals(visible, "2"))
								{
									sexAllText.performClick();
								}
								
							} 
							else if (response.toString().contains("30230"))
							{
								JSONObject  jsonResponse = new JSONObject(response.toString());
								String error = jsonResponse.getString("errorcode");
								if(TextUtils.equals(error, "forbidden"))
								{
									showLoginConflictDialog();
								}
							}
						} catch (Exception e) {
							// Any parse or lookup exception is only printed, and the screen stays
							// as it was.
							e.printStackTrace();
						}
					}

				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The toast shows a generic network or server error message, and the
						// Volley error is logged.
						Toast.makeText(Setting.this, "网络出错或服务器异常",
								Toast.LENGTH_SHORT).show();
						Log.d("Response: ", error.toString());
					}
				});
 
    	// Although LoadSettingTask calls this from a background thread, it only enqueues the
    	// request with the shared RequestManager queue.
    	RequestManager.getInstance(this).addRequest(loadSurveyReportRequest);
	}
	
	/**
	 * The parameters shadow the same-named fields, so the request sends, and the success handler
	 * stores, the values captured when Save was clicked.
	 */
	public void saveSettings(String token, String acceptOrder, String shareable, String visible, String userInfoPublic, 
			String positionPublic, String city, String area,String longitude, String latitude)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("acceptorder", acceptOrder);
		params.put("shareable", shareable);
		params.put("visible",visible);
		params.put("userinfopublic", userInfoPublic);
		params.put("positionpublic", positionPublic);
		params.put("city", city);
		params.put("area", area);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		
		JsonPostRequest loadSurveyReportRequest = new JsonPostRequest(
				Method.POST,
				"https://api.settings-service.example/client/user/asavesetting.php", 
				params,
				new com.android.volley.Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// "30211" marks a successful save; only the location is copied into
							// "PersonalInfo", and the other flags live only on the server.
							if (response.toString().contains("30211")) {
								SharedPreferences sPrefer = getSharedPreferences( "PersonalInfo", 0);
								Editor editPrefs = sPrefer.edit();
								editPrefs.putString("longitude", longitude);
								editPrefs.putString("latitude", latitude);
								editPrefs.putString("city", city);
								editPrefs.putString("area", area);
								editPrefs.commit();
								// The screen closes only on success; after a failure or a network
								// error it stays open with the user's edits intact.
								finish();
							} else if (response.toString().contains("30210")) {
								
								// "30210" marks a failed save, handled the same way as a failed
								// load.
								JSONObject  jsonResponse = new JSONObject(response.toString());
								String error = jsonResponse.getString("errorcode");
								if(TextUtils.equals(error, "forbidden"))
								{
									showLoginConflictDialog();
								}
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Setting.this, "网络出错或服务器异常",
								Toast.LENGTH_SHORT).show();
						Log.d("Response: ", error.toString());
					}
				});
 
    	RequestManager.getInstance(this).addRequest(loadSurveyReportRequest);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branches test resultCode only, and data is read without a null check when the code
		// is 11.
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == 11)
		{
			// A missing extra comes back null, and string concatenation then shows "null" in the
			// position text; missing coordinates default to 0 and become "0.0".
			city = data.getStringExtra("City");
			area = data.getStringExtra("Area");
			
			latitude = String.valueOf(data.getDoubleExtra("latitude",0));									
			longitude = String.valueOf(data.getDoubleExtra("longitude", 0));
			
			positionText.setText(city+area);
		}
		
		// resultCode 50 closes this screen as well.
		if(resultCode == 50)
		{
			finish();
		}
		
		// resultCode 100 reloads the settings from the server, which also refreshes every toggle
		// image.
		if(resultCode == 100)
		{
			new LoadSettingTask().execute(token);
		}
	}
	
	public void showLoginConflictDialog()
	{
    	// The head image, user name, role and token are cleared before the dialog appears, so the
    	// login is gone however the dialog is closed; the phone number is kept.
    	SharedPreferences sprefer = getSharedPreferences("PersonalInfo", 0);
    	Editor edit = sprefer.edit();
    	edit.putString("headimg", "");
    	edit.putString("username", "");
    	edit.putString("roletype", "");
    	edit.putString("token", "");
    	edit.commit();    	
				
		
		// The field is assigned before show(), and the listener dismisses through that field.
		// Confirm opens MineLogon with the extra Entrance="Token", and the second button opens
		// FindPassword.
		dialog = DialogHelper.createConfirmDialog(Setting.this, "提示",
				"您的账号已在其他设备上登录", "确定",
				"找回密码", new MapEventListener() {

					@Override
					public void dispatch(int eventType, Object... params) {
						switch (eventType) {

						case R.id.confirm:
							dialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("Entrance", "Token");
							intent.setClass(Setting.this, MineLogon.class);
							startActivityForResult(intent, 0);
							break;
						case R.id.cancel:
							dialog.dismiss();
							Intent intent2 = new Intent();
							intent2.setClass(Setting.this, FindPassword.class);
							startActivityForResult(intent2, 0);
							break;
						}
					}
				});
		dialog.show();

	}
	
	/**
	 * doInBackground only enqueues the request and returns null, so onPostExecute runs before the
	 * response arrives; the other hooks only log.
	 */
	private class LoadSettingTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected String doInBackground(String... params) {						
			// params[0] is the token passed to execute in onCreate or onActivityResult.
			loadSettings(params[0]);
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progresses) {		
			Log.i("ContentValues", "onProgressUpdate(Progress... progresses) called");
		}

		
		@Override
		protected void onPostExecute(String result) {		
			Log.i("ContentValues", "onPostExecute(Result result) called");

		}
		
		@Override
		protected void onCancelled() {
			Log.i("ContentValues", "onCancelled() called");
			
		}
		
	}

	/**
	 * Wraps saveSettings the same way; like the load task, it finishes as soon as the request is
	 * queued.
	 */
	private class SaveSettingTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected String doInBackground(String... params) {						
			// Indices 0 to 9 map to token, acceptorder, shareable, visible, userinfopublic,
			// positionpublic, city, area, longitude and latitude, and fewer than ten arguments
			// would throw an index exception.
			saveSettings(params[0],params[1],params[2],params[3],params[4] ,params[5], params[6], 
					params[7], params[8],params[9]);
			
			return null;
		}
	
		@Override
		protected void onProgressUpdate(Integer... progresses) {		
			Log.i("ContentValues", "onProgressUpdate(Progress... progresses) called");
		}
	
		
		@Override
		protected void onPostExecute(String result) {		
			Log.i("ContentValues", "onPostExecute(Result result) called");
	
		}
		
		@Override
		protected void onCancelled() {
			Log.i("ContentValues", "onCancelled() called");
			
		}
		
	}
}
