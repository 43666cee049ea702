/*
 * Runs a screen where the user enters a real name, a sex, an ID number and up to two photos, then
 * uploads them to a server as a multipart form. onCreate wires the views, reads the phone number
 * and token from the "PersonalInfo" preferences and starts GetIdInfoTask, whose loadIdInfo queues
 * a POST and fills or locks the form from the reply. Photos come through the TakePhoto library:
 * takeSuccess scales the result to 1200x900, saves it under appDir and fills the ID slot first,
 * then the second slot. Tapping a filled slot opens ShowBigPhoto, and a delete result clears the
 * slot named by pendingPhotoType. Submitting validates the input and runs SubmitIdInfoTask, whose
 * callback opens a result screen and, on the success code, deletes the saved photos and finishes.
 */
package com.obnevia.ymi.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.obnevia.ymi.R;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.Validator;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inherits the photo pick, capture and crop flow from TakePhotoActivity, which reports back
 * through takeSuccess, takeCancel and takeFail.
 */
public class MineIdentify extends TakePhotoActivity{

	public String title;
	private Dialog dialog;
	/**
	 * Returned by submitIdInfo as it stands; no code here assigns it.
	 */
	boolean submitted = false;
	boolean verified = false;
	
	/**
	 * Cleared when the ID photo is deleted. Slot emptiness is judged by fileExists on the path,
	 * not by this flag.
	 */
	boolean idPicturePresent = false;
	boolean stPicturePresent = false;
	String dateString;
	String timeString;
	ViewGroup submitItem;
	ImageView womanCheckImage;
	ImageView manCheckImage;
	TextView womanLabel;
	TextView manLabel;
	TextView submitText;
	
	String appDir;
	ViewGroup womanItem;
	ViewGroup womanItemAlt;
	ViewGroup manItemAlt;
	ViewGroup manItem;
	EditText nameEdit;
	EditText idEdit;
	private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");
	
	ImageView idPhotoButton;
	ImageView idPhotoView;
	ImageView stPhotoButton;
	ImageView stPhotoView;
	ImageView firstStatusImage;
	ImageView secondStatusImage;
	ImageView thirdStatusImage;
	/**
	 * An empty string means no ID photo is saved; fileExists("") is false, so a new pick fills
	 * this slot first.
	 */
	String idPicturePath = "";
	/**
	 * Filled only after the ID photo file exists, because takeSuccess checks the ID slot before
	 * this one.
	 */
	String stPicturePath = "";
	/**
	 * One OkHttp client per activity instance, used only for the multipart submit; reading the
	 * server status goes through RequestManager instead.
	 */
	private final OkHttpClient httpClient = new OkHttpClient();
	
	/**
	 * Set to "ID" or "ST" just before ShowBigPhoto opens, so onActivityResult knows which saved
	 * photo a delete result refers to.
	 */
	String pendingPhotoType = "";
	String idPicturePath2;
	String stPicturePath2;
	String stPicturePath3;
	
	//列表相关元素
	ArrayList<HashMap<String, Object>> itemList = null;
	ListView listView = null;
	
	String phoneNumber = "";
	String token = "";
	String username = "";
	String headImage = "";
	
	/**
	 * Defaults are empty strings rather than null, so the contains and isEmpty checks below never
	 * meet a null.
	 */
	String idType = "0";
	String submitState = "0";
	String cardType = "";
	String remark = "";
	/**
	 * Holds "0" or "1" once set, either by a sex toggle or from the server record. It starts
	 * empty, so a first tap on a woman item makes it "0" and a first tap on a man item makes it
	 * "1".
	 */
	String sexCode = "";
	String birthDate = "";
	String address = "";
	String nation = "";
	String issueOffice = "";
	String validPeriod = "";
	String expiryDate = "";
	String photoFolder = "";
	
	String realName = "";
	String idNumber = "";
	String idPhotoUrl = "";
	String stPhotoUrl = "";
	String submitTime = "";
	/**
	 * Copy of the server's checkit value; loadIdInfo also stores it in preferences under the same
	 * key.
	 */
	String checkState = "";
	
	/**
	 * Read once in onCreate from the display metrics.
	 */
	int screenHeight;
	// 身份证号前17位的加权系数
	public static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
			10, 5, 8, 4, 2 };
	
	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		
		// The view lookups below depend on this layout being set first.
		setContentView(R.layout.mineidentify);
		// Fixed folder in app-private storage for the two saved photos.
		appDir = getFilesDir().getPath()+"/ymi";
		
		// The same two ImageViews are also bound as idPhotoView and stPhotoView below, so the
		// preview and the click target are one view.
		idPhotoButton = (ImageView)findViewById(R.id.img_id);
		stPhotoButton = (ImageView)findViewById(R.id.img_st);
		
		submitItem = (ViewGroup)findViewById(R.id.item_submit);
		womanCheckImage = (ImageView)findViewById(R.id.img_woman);
		manCheckImage = (ImageView)findViewById(R.id.img_man);
		womanLabel = (TextView)findViewById(R.id.txt_woman);
		manLabel = (TextView)findViewById(R.id.txt_man);
		submitText = (TextView)findViewById(R.id.txt_submit);
		
		womanItem = (ViewGroup)findViewById(R.id.item_woman);
		womanItemAlt = (ViewGroup)findViewById(R.id.item_woman1);
		manItemAlt = (ViewGroup)findViewById(R.id.item_man1);
		manItem = (ViewGroup)findViewById(R.id.item_man);
		nameEdit = (EditText)findViewById(R.id.txt_name);
		idEdit = (EditText)findViewById(R.id.txt_id);
		
		idPhotoView = (ImageView)findViewById(R.id.img_id);
		stPhotoView = (ImageView)findViewById(R.id.img_st);
		firstStatusImage = (ImageView)findViewById(R.id.img_status);
		secondStatusImage = (ImageView)findViewById(R.id.img_status1);
		thirdStatusImage = (ImageView)findViewById(R.id.img_status2);
		
		//从SharedPreferences中读取个人信息
		SharedPreferences userSharedPreferences = MineIdentify.this.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE); 
		// Empty defaults mean an unsaved token is sent as "" to the server rather than skipped.
		phoneNumber = userSharedPreferences.getString("phonenum", "");
		token = userSharedPreferences.getString("token", "");
		
		//加载实名信息
		new GetIdInfoTask().execute("GetIdInfo", token);
		
		ViewGroup backItem = (ViewGroup)findViewById(R.id.item_back);
		backItem.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		womanItem.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Flips sexCode between "0" and "1" and swaps the two check images to match.
				// womanItemAlt repeats this logic, and the two man items mirror it.
				if(sexCode.contains("0")){
					sexCode = "1";
					womanCheckImage.setImageResource(R.drawable.gou1);
					manCheckImage.setImageResource(R.drawable.gou);
				}else{
					sexCode = "0";
					womanCheckImage.setImageResource(R.drawable.gou);
					manCheckImage.setImageResource(R.drawable.gou1);
				}
			}
		});
		
		womanItemAlt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(sexCode.contains("0")){
					sexCode = "1";
					womanCheckImage.setImageResource(R.drawable.gou1);
					manCheckImage.setImageResource(R.drawable.gou);
				}else{
					sexCode = "0";
					womanCheckImage.setImageResource(R.drawable.gou);
					manCheckImage.setImageResource(R.drawable.gou1);
				}
			}
		});
		
		manItem.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Mirror of the woman toggle: "1" becomes "0" and anything else becomes "1", with
				// the images swapped to match.
				if(sexCode.contains("1")){
					sexCode = "0";
					manCheckImage.setImageResource(R.drawable.gou1);
					womanCheckImage.setImageResource(R.drawable.gou);
				}else{
					sexCode = "1";
					manCheckImage.setImageResource(R.drawable.gou);
					womanCheckImage.setImageResource(R.drawable.gou1);
				}
			}
		});
		
		manItemAlt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(sexCode.contains("1")){
					sexCode = "0";
					manCheckImage.setImageResource(R.drawable.gou1);
					womanCheckImage.setImageResource(R.drawable.gou);
				}else{
					sexCode = "1";
					manCheckImage.setImageResource(R.drawable.gou);
					womanCheckImage.setImageResource(R.drawable.gou1);
				}
			}
		});
		
		submitItem.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//判断真实姓名是否正确
				if(nameEdit.getText().toString().length()<1){
					Toast.makeText(MineIdentify.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
				}else if(!Validator.validateIdNumber(idEdit.getText().toString())){
					 Toast.makeText(MineIdentify.this, "身份证号码不正确，请您重新核对！", Toast.LENGTH_SHORT).show();
				}else{
					//判断是否已选择身份证照片
					if(!idPicturePath.isEmpty()){
						idPhotoUrl = idPicturePath;				
						if(!stPicturePath.isEmpty()){
							stPhotoUrl = stPicturePath;
						}else{
							stPhotoUrl = "";
						}
						//提交实名信息
						realName = nameEdit.getText().toString();
						idNumber = idEdit.getText().toString();
						// The first argument picks the branch inside doInBackground; the rest must
						// stay in the order submitIdInfo takes its parameters.
						new SubmitIdInfoTask().execute("PubIdInfo", token, realName, sexCode, idNumber, idPhotoUrl, stPhotoUrl);				
					}else{
						Toast.makeText(MineIdentify.this, "请选择身份证照片！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		//设置身份证照片点击事件
		idPhotoButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no saved ID file, a chooser offers the gallery (item 0) or the camera. Both
				// apply the same compress and option settings before picking or capturing with a
				// 500x500 crop, and the result arrives in takeSuccess.
				if(!fileExists(idPicturePath)){
					final CharSequence[] items = { "从相册选择", "拍摄"};
					AlertDialog dlg = new AlertDialog.Builder(MineIdentify.this)
						.setTitle("选择照片")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								if (item == 0) {
									// Each tap makes a new temp file name from the current time in
									// milliseconds under the external storage "temp" folder,
									// creating the folder if it is missing.
									File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
									if (!file.getParentFile().exists()){
										file.getParentFile().mkdirs();
									}
									Uri imageUri = Uri.fromFile(file);
									TakePhoto takePhoto = getTakePhoto();
									//设置压缩规则
									applyCropAndCompress(takePhoto);
									//设置选择或拍照方式
									applyTakePhotoOptions(takePhoto);             
									takePhoto.onPickMultipleWithCrop(1, buildCropOptions());	        
		        	        	} else{
		        	        		File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
									if (!file.getParentFile().exists())
										file.getParentFile().mkdirs();
									Uri imageUri = Uri.fromFile(file);
									TakePhoto takePhoto = getTakePhoto();
									//设置压缩规则
									applyCropAndCompress(takePhoto);
									//设置选择或拍照方式  
									applyTakePhotoOptions(takePhoto);
		        	        		// The capture branch hands imageUri to the library as the
		        	        		// photo's output location.
		        	        		takePhoto.onPickFromCaptureWithCrop(imageUri, buildCropOptions());
		        	        	}
	        	        	}
						}).create();
					dlg.show();
				}else{
					// A saved ID photo opens full screen instead; request code 0 is shared with
					// every other activity this screen starts.
					pendingPhotoType = "ID";
					Intent intent = new Intent();
					intent.putExtra("ImageUri", idPicturePath);
					intent.putExtra("FileType", "Picture");
					intent.setClass(MineIdentify.this, ShowBigPhoto.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		
		stPhotoButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same flow as the ID button, but for the second photo slot and pendingPhotoType
				// "ST".
				if(!fileExists(stPicturePath)){
					final CharSequence[] items = { "从相册选择", "拍摄"};
					AlertDialog dlg = new AlertDialog.Builder(MineIdentify.this)
						.setTitle("选择照片")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								if (item == 0) {
									File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
									if (!file.getParentFile().exists()){
										file.getParentFile().mkdirs();
									}
									Uri imageUri = Uri.fromFile(file);
									TakePhoto takePhoto = getTakePhoto();
									//设置压缩规则
									applyCropAndCompress(takePhoto);
									//设置选择或拍照方式
									applyTakePhotoOptions(takePhoto);        
									takePhoto.onPickMultipleWithCrop(1, buildCropOptions());	        
		        	        	} else{
		        	        		File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
									if (!file.getParentFile().exists())
										file.getParentFile().mkdirs();
									Uri imageUri = Uri.fromFile(file);
									TakePhoto takePhoto = getTakePhoto();
									//设置压缩规则
									applyCropAndCompress(takePhoto);
									//设置选择或拍照方式
									applyTakePhotoOptions(takePhoto);
		        	        		takePhoto.onPickFromCaptureWithCrop(imageUri, buildCropOptions());
		        	        	}
	        	        	}
						}).create();
					dlg.show();
				}else{
					pendingPhotoType = "ST";
					Intent intent = new Intent();
					intent.putExtra("ImageUri", stPicturePath);
					intent.putExtra("FileType", "Picture");
					intent.setClass(MineIdentify.this, ShowBigPhoto.class);
					startActivityForResult(intent, 0);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen returning result code 50 closes this screen as well; the check runs before
		// the code 100 handling.
		if(resultCode == 50){
			finish();
		}
		if(resultCode == 100){
			// Code 100 expects data with both extras set; these are read before the contains
			// checks below.
			String status = data.getStringExtra("Status");
			String type = data.getStringExtra("Type");
			// Only a "Delete" status for a "Picture" removes a file, and pendingPhotoType decides
			// which slot: its file is deleted, its path emptied and the button reset to the add
			// image.
			if(status.contains("Delete") && type.contains("Picture") && TextUtils.equals(pendingPhotoType, "ID")){
				//删除照片文件
				deleteRecursively(new File(idPicturePath));
				idPicturePath = "";
				idPicturePresent = false;
				idPhotoButton.setImageResource(R.drawable.fabu_tianjiabiao);
			}else if(status.contains("Delete") && type.contains("Picture") && TextUtils.equals(pendingPhotoType, "ST")){
				//删除照片文件
				deleteRecursively(new File(stPicturePath));
				stPicturePath = "";
				stPicturePresent = false;
				stPhotoButton.setImageResource(R.drawable.fabu_tianjiabiao);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// A single back press (repeat count 0) deletes both saved photos before finishing, so an
		// abandoned form leaves no files under appDir. Empty paths match no file and delete
		// nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			deleteRecursively(new File(idPicturePath));
			deleteRecursively(new File(stPicturePath));
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Runs loadIdInfo off the main thread. That call only queues a request, so doInBackground
	 * returns null almost at once and onPostExecute only logs.
	 */
	private class GetIdInfoTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute(){
		}
		@Override
		protected String doInBackground(String... params){
			String result = null;
			try{
				if(params[0].contains("GetIdInfo")){
					loadIdInfo(params[1]);
				}
			}catch(Exception ex){
				// Exceptions are logged by message only and nothing is returned to the UI.
				Log.e("ContentValues", ex.getMessage());
			}
			return result;
		}
		@Override
		protected void onCancelled(){
			Log.i("ContentValues", "onCancelled() called");
		} 
		@Override
		protected void onProgressUpdate(Integer... values){
			Log.i("ContentValues", "onProgressUpdate(Progress... progresses) called");
		}
		@Override
		protected void onPostExecute(String result){
			Log.i("ContentValues", "onPostExecute(Result result) called");
		} 	
	}
	
	/**
	 * Calls submitIdInfo off the main thread with params[1..6] in order; the upload itself is
	 * queued there, so this task ends before the server answers.
	 */
	private class SubmitIdInfoTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute(){
			
		}
		@Override
		protected String doInBackground(String... params){
			String result = null;
			try{
				if(params[0].contains("PubIdInfo")){			
					submitIdInfo(params[1], params[2], params[3], params[4], params[5], params[6]);			
				}				
			}catch(Exception ex){
				Log.e("ContentValues", ex.getMessage());
			}
			return result;
		}
		@Override
		protected void onCancelled(){
			Log.i("ContentValues", "onCancelled() called");
		} 
		@Override
		protected void onProgressUpdate(Integer... values){
			Log.i("ContentValues", "onProgressUpdate(Progress... progresses) called");
		}
		@Override
		protected void onPostExecute(String result){
			Log.i("ContentValues", "onPostExecute(Result result) called");
		} 
		
	}
	
	/**
	 * Posts the token and picks the outcome by searching the whole reply text: "70001" leads to
	 * parsing the record, and "70000" leads to reading errorcode. Any other reply is ignored.
	 */
	public void loadIdInfo(String token){
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", token);
		JsonPostRequest jsonObjectRequest = new JsonPostRequest(Method.POST, "https://www.identity-service.example/client/user/areadqualifyinfo.php", params, new Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.toString().contains("70001")){	
						// Reads data, then data.qualArr, and uses element 0 only. An empty array
						// throws, and the catch below only prints the stack trace.
						String dataJsonString = new JSONObject(response.toString()).getString("data");
						String qualJsonString = new JSONObject(dataJsonString).getString("qualArr");
						JSONArray qualJsonArray = new JSONArray(qualJsonString);
						JSONObject qualJsonObject = qualJsonArray.getJSONObject(0);
						checkState = qualJsonObject.getString("checkit");
						SharedPreferences userSharedPreferences = MineIdentify.this.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
						Editor editor = userSharedPreferences.edit();
						// commit writes synchronously and returns only after the write finishes.
						editor.putString("checkit", checkState);
						editor.commit();
						// States "0" and "1" both fill the form and then disable every input, the
						// photos and submit, greying the submit label. They differ only in the
						// status and check images they use.
						if(TextUtils.equals(checkState, "0")){
							realName = qualJsonObject.getString("name");
							sexCode = qualJsonObject.getString("sex");
							idNumber = qualJsonObject.getString("idnum");
							idPhotoUrl = qualJsonObject.getString("idphoto");
							stPhotoUrl = qualJsonObject.getString("stphoto");
							submitTime = qualJsonObject.getString("time");
							Glide.with(MineIdentify.this).load(R.drawable.verifying).into(firstStatusImage);
							Glide.with(MineIdentify.this).load(R.drawable.verifying).into(secondStatusImage);
							Glide.with(MineIdentify.this).load(R.drawable.verifying).into(thirdStatusImage);
							nameEdit.setText(realName);
							idEdit.setText(idNumber);
							if(sexCode.contains("1")){
								manCheckImage.setImageResource(R.drawable.gou);
								womanCheckImage.setImageResource(R.drawable.gou1);
							}
							if(sexCode.contains("0")){
								manCheckImage.setImageResource(R.drawable.gou1);
								womanCheckImage.setImageResource(R.drawable.gou);
							}
							if(idPhotoUrl.length()>0){
								Glide.with(MineIdentify.this).load(idPhotoUrl).into(idPhotoView);
							}
							if(stPhotoUrl.length()>0){
								Glide.with(MineIdentify.this).load(stPhotoUrl).into(stPhotoView);
							}
							womanItem.setEnabled(false);
							womanItemAlt.setEnabled(false);
							manItem.setEnabled(false);
							manItemAlt.setEnabled(false);
							nameEdit.setEnabled(false);
							idEdit.setEnabled(false);
							idPhotoView.setEnabled(false);
							stPhotoView.setEnabled(false);
							submitItem.setEnabled(false);
							submitText.setBackgroundColor(0xffbbbbbb);
						}
						if(TextUtils.equals(checkState, "1")){
							realName = qualJsonObject.getString("name");
							sexCode = qualJsonObject.getString("sex");
							idNumber = qualJsonObject.getString("idnum");
							idPhotoUrl = qualJsonObject.getString("idphoto");
							stPhotoUrl = qualJsonObject.getString("stphoto");
							submitTime = qualJsonObject.getString("time");
							Glide.with(MineIdentify.this).load(R.drawable.passed).into(firstStatusImage);
							Glide.with(MineIdentify.this).load(R.drawable.passed).into(secondStatusImage);
							Glide.with(MineIdentify.this).load(R.drawable.passed).into(thirdStatusImage);
							nameEdit.setText(realName);
							idEdit.setText(idNumber);
							if(sexCode.contains("1")){
								manCheckImage.setImageResource(R.drawable.grayclick);
								womanCheckImage.setImageResource(R.drawable.gou1);
							}
							if(sexCode.contains("0")){
								manCheckImage.setImageResource(R.drawable.gou1);
								womanCheckImage.setImageResource(R.drawable.grayclick);
							}
							if(idPhotoUrl.length()>0){
								Glide.with(MineIdentify.this).load(idPhotoUrl).into(idPhotoView);
							}
							if(stPhotoUrl.length()>0){
								Glide.with(MineIdentify.this).load(stPhotoUrl).into(stPhotoView);
							}
							womanItem.setEnabled(false);
							womanItemAlt.setEnabled(false);
							manItem.setEnabled(false);
							manItemAlt.setEnabled(false);
							nameEdit.setEnabled(false);
							idEdit.setEnabled(false);
							idPhotoView.setEnabled(false);
							stPhotoView.setEnabled(false);
							submitItem.setEnabled(false);
							submitText.setBackgroundColor(0xffbbbbbb);
						}
						// State "2" fills the form but leaves it editable and shows a toast asking
						// the user to submit again.
						if(TextUtils.equals(checkState, "2")){
							realName = qualJsonObject.getString("name");
							sexCode = qualJsonObject.getString("sex");
							idNumber = qualJsonObject.getString("idnum");
							idPhotoUrl = qualJsonObject.getString("idphoto");
							stPhotoUrl = qualJsonObject.getString("stphoto");
							submitTime = qualJsonObject.getString("time");
							nameEdit.setText(realName);
							idEdit.setText(idNumber);
							if(sexCode.contains("1")){
								manCheckImage.setImageResource(R.drawable.gou);
								womanCheckImage.setImageResource(R.drawable.gou1);
							}
							if(sexCode.contains("0")){
								manCheckImage.setImageResource(R.drawable.gou1);
								womanCheckImage.setImageResource(R.drawable.gou);
							}
							if(idPhotoUrl.length()>0){
								Glide.with(MineIdentify.this).load(idPhotoUrl).into(idPhotoView);
							}
							if(stPhotoUrl.length()>0){
								Glide.with(MineIdentify.this).load(stPhotoUrl).into(stPhotoView);
							}
							Toast.makeText(MineIdentify.this, "身份认证未通过，请按要求重新提交认证", Toast.LENGTH_SHORT).show();
						}
						// State "3" changes nothing, leaving the form empty and editable.
						if(TextUtils.equals(checkState, "3")){
						}
					}else if(response.toString().contains("70000")){
						String errorCode = new JSONObject(response.toString()).getString("errorcode");
						// A "forbidden" error code means the session was taken elsewhere;
						// showLoginConflictDialog clears the stored login and offers login or
						// password recovery.
						if(TextUtils.equals(errorCode, "forbidden")){
							showLoginConflictDialog();
						}else{
							Toast.makeText(MineIdentify.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
		    @Override
		    public void onErrorResponse(final VolleyError error){
		        Toast.makeText(MineIdentify.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
		        Log.d("Response: ", error.toString());
		    }
		});
		// RequestManager.getInstance(this) supplies the queue; the listeners above run when the
		// request completes.
		RequestManager.getInstance(this).addRequest(jsonObjectRequest);
	}
	
	/**
	 * Builds a multipart form from token, name, sex, idnum and up to two JPEG parts, then enqueues
	 * it on httpClient. The return value is the submitted field at call time, not the server's
	 * outcome.
	 */
	public boolean submitIdInfo(String token, String realName, String sexCode, String idNumber, String idPhotoUrl, String stPhotoUrl){	
		MultipartBody.Builder mMultipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		mMultipartBuilder.addFormDataPart("token", token);
		mMultipartBuilder.addFormDataPart("name", realName);
		mMultipartBuilder.addFormDataPart("sex", sexCode);
		mMultipartBuilder.addFormDataPart("idnum", idNumber);
		// A photo part is added only for a non-empty path. RequestBody.create streams the file
		// when the request is sent, so the file must still exist at that time.
		if(!idPhotoUrl.isEmpty()){
			File file = new File(idPhotoUrl);
	        if (file != null) {
	        	mMultipartBuilder.addFormDataPart("idphoto", file.getName(), RequestBody.create(MEDIA_TYPE_JPG, file));
		    }
        }
		if(!stPhotoUrl.isEmpty()){
			File file = new File(stPhotoUrl);
	        if (file != null) {
	        	mMultipartBuilder.addFormDataPart("stphoto", file.getName(), RequestBody.create(MEDIA_TYPE_JPG, file));
	        }
        }
        RequestBody requestBody = mMultipartBuilder.build();
        Request request = new Request.Builder()
        	.url("https://www.identity-service.example/client/user/awritequalifyinfo.php")
        	.post(requestBody)
        	.build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback(){
	        @Override
	        public void onFailure(Call call, IOException exception) {
	        	// A network failure opens the same result screen as success, but with the failure
	        	// text.
	        	Intent intent = new Intent();
	        	intent.putExtra("PublishTitle", "信息提示");
				intent.putExtra("PublishResult", "提交失败");
				intent.putExtra("PublishDiscript", "审核时间大约一个工作日，请耐心等候");
				intent.setClass(MineIdentify.this, MineDatePaidPublishSuccess.class);
				startActivityForResult(intent, 0);
	        }
	        @Override
	        public void onResponse(Call call, Response response) throws IOException{
	        	String result = response.body().string();
	        	// The body is searched for "30111" (success) and "30110" (error); a body with
	        	// neither does nothing.
	        	if(result.contains("30111")){ 
	        		Intent intent = new Intent();
					intent.putExtra("PublishTitle", "信息提示");
					intent.putExtra("PublishResult", "提交成功");
					intent.putExtra("PublishDiscript", "审核时间大约一个工作日，请耐心等候");
					intent.setClass(MineIdentify.this, MineDatePaidPublishSuccess.class);
					startActivityForResult(intent, 0);
					// Local photos are deleted only after the upload reported success, then this
					// screen closes behind the result screen.
					deleteRecursively(new File(idPicturePath));
					deleteRecursively(new File(stPicturePath));
					finish();
	        	}else if(result.contains("30110")){ 
	        		try {
						 JSONObject json = new JSONObject(result);
						 String errorCode = json.getString("errorcode");
						 if(TextUtils.equals(errorCode, "forbidden")){
							 // OkHttp answers off the main thread; the dialog is made on it.
							 runOnUiThread(new Runnable() {
								 public void run() {
									 showLoginConflictDialog();
								 }
							 });
						 }else{
							 Intent intent = new Intent();
							 intent.putExtra("PublishTitle", "发布提示");
							 intent.putExtra("PublishResult", "发布失败");
							 intent.putExtra("PublishDiscript", errorCode);
							 intent.setClass(MineIdentify.this, MineDatePaidPublishSuccess.class);
							 startActivityForResult(intent, 0);
						 }
					} catch (Exception e) {
					}
	        	}
	        }
        });
        return submitted;
	}

	/**
	 * Builds dateString as year-MM-dd and timeString as HH:mm:ss. Calendar.MONTH counts from 0, so
	 * 2 (March) becomes 3 and is padded to "03"; hour 9 becomes "09".
	 */
	private void refreshDateTime(){
		Calendar calendar = Calendar.getInstance();
 		int month = Integer.valueOf(calendar.get(Calendar.MONTH))+1;
 		String monthString = String.valueOf(month);
 		if(monthString.length()<2){
 			monthString = "0" + monthString;
 		}
 		int date = calendar.get(Calendar.DATE);
 		String dateStrings = String.valueOf(date);
 		if(dateStrings.length()<2){
 			dateStrings = "0" + dateStrings;
 		}
 		dateString = String.valueOf(calendar.get(Calendar.YEAR))+"-"+monthString+"-"+dateStrings;
 		int hour = calendar.get(Calendar.HOUR_OF_DAY);
 		String hourString = String.valueOf(hour);
 		if(hourString.length()<2){
 			hourString = "0" + hourString;
 		}
 		int minute = calendar.get(Calendar.MINUTE);
 		String minuteString = String.valueOf(minute);
 		if(minuteString.length()<2){
 			minuteString = "0" + minuteString;
 		}
 		int second = calendar.get(Calendar.SECOND);
 		String secondString = String.valueOf(second);
 		if(secondString.length()<2){
 			secondString = "0" + secondString;
 		}
 		timeString = hourString+":"+minuteString+":"+secondString;
	}
	
	/**
	 * Returns null when the connection or decoding fails, because every exception is caught and
	 * only printed. The connect timeout is 6*1000 ms, that is 6 seconds.
	 */
	public static Bitmap downloadBitmap(String imageUrl){
		Bitmap bitmap = null;		
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(6*1000);
			con.setDoInput(true);
			con.setUseCaches(false);
			InputStream is = con.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				// The stream is closed in finally even when decoding throws.
				is.close();
			}
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	public void takeSuccess(TResult result){ 
		super.takeSuccess(result);
		if(!fileExists(idPicturePath)){
			idPicturePath = saveBitmapToFile(decodeScaledBitmap(result.getImages().get(0).getCompressPath(),1200,900), "idpicture.jpg");
			// The preview loads the library's compressed file, not the scaled copy just saved.
			showIdPreview(result.getImages());
		}else if(!fileExists(stPicturePath)){
			stPicturePath = saveBitmapToFile(decodeScaledBitmap(result.getImages().get(0).getCompressPath(),1200,900), "stpicture.jpg");
			showStPreview(result.getImages());
		}
    }

	@Override
	public void takeCancel(){
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg){
		super.takeFail(result, msg);
	}

	private void showIdPreview(ArrayList<TImage> images){
		Glide.with(this).load(new File(images.get(0).getCompressPath())).into(idPhotoButton);
	}
	
	private void showStPreview(ArrayList<TImage> images){
		Glide.with(this).load(new File(images.get(0).getCompressPath())).into(stPhotoButton);
	}
	
	/**
	 * Compression keeps files to at most 200*1024 bytes and 1200 pixels on the long side.
	 * enableReserveRaw(false) keeps only the compressed copy. The second onEnableCompress call
	 * replaces the null config set first.
	 */
	private void applyCropAndCompress(TakePhoto takePhoto){
		CompressConfig config;//压缩规则
		takePhoto.onEnableCompress(null, true);
		config =  new CompressConfig.Builder()
				.setMaxSize(200*1024)
				.setMaxPixel(1200)
				.enableReserveRaw(false)
				.create();
		takePhoto.onEnableCompress(config,true);//设置压缩规则
	}
	
	private void applyTakePhotoOptions(TakePhoto takePhoto){
		TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
		// Uses the library's own gallery picker, and setCorrectImage(false) turns off its rotation
		// correction.
		builder.setWithOwnGallery(true);
		builder.setCorrectImage(false);
		takePhoto.setTakePhotoOptions(builder.create());
    }
	
	private CropOptions buildCropOptions(){
		CropOptions.Builder builder = new CropOptions.Builder();
		// Asks the crop for 500x500 output; setWithOwnCrop(false) leaves the library's own crop
		// tool off.
		builder.setOutputX(500).setOutputY(500);
		builder.setWithOwnCrop(false);
		return builder.create();
	}
	
	/**
	 * Decodes in two passes: first bounds only, then pixels with a sample size, then stretches to
	 * exactly desWidth x desHeight, whatever the source aspect ratio.
	 */
	public Bitmap decodeScaledBitmap(String picPath, int desWidth, int desHeight){
        Bitmap bitmap = null;
        
        float reWidth = 0;
        float reHeight = 0;
        int ratio = 0;
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        //inJustDecodeBounds指向true,使用BitmapFactory解码器不需要直接解码图像，
        //而只需要获得图像的一些信息如图像的高度和宽度大小等。
        options.inJustDecodeBounds = true;      
        //设置图像解码格式
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
        //此时应用程序只会获取该图像的大小信息，并不会把该图像加载到内存中，也就不占用内存
        bitmap = BitmapFactory.decodeFile(picPath, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        
        //若图像的宽度大于所需要的宽度或者高度大于所需要的高度,按照相应的比例进行缩减
        if(originalWidth>desWidth||originalHeight>desHeight){
        	reWidth = (float)originalWidth/desWidth;
            reHeight = (float)originalHeight/desHeight;
        }
        
        options.inJustDecodeBounds = false;
        
        ratio = (int) Math.max(reWidth, reHeight);
        options.inSampleSize = ratio;
       
        bitmap = BitmapFactory.decodeFile(picPath, options);
        
        //缩放到指定大小
        bitmap = Bitmap.createScaledBitmap(new WeakReference<Bitmap>(bitmap).get(), desWidth, desHeight, true);

        return bitmap; 
    }
	
	/**
	 * mkdir creates only the last folder, so the app files folder must already exist. The
	 * path is returned even when writing failed. JPEG quality is 50.
	 */
	private String saveBitmapToFile(Bitmap bitmap, String fileName){		
		  File fileFolder = new File(appDir);
		  if (!fileFolder.exists()) {
		   // Only a missing folder is created; an existing one is reused.
		   fileFolder.mkdir();
		  }
		  
		  File myCaptureFile = new File(fileFolder, fileName);  	  
		  FileOutputStream out = null;
		  try {
		   // createNewFile does nothing if the file exists; the stream below then overwrites it,
		   // so each slot keeps one file per name.
		   myCaptureFile.createNewFile();
		   out = new FileOutputStream(myCaptureFile);
		   bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);		   
		   out.flush();
		  } catch (FileNotFoundException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  } finally {
		   if (out != null) {
		    try {
		     out.close();
		    } catch (IOException e) {
		     e.printStackTrace();
		    }
		   }
		  }
		  // The absolute path is what takeSuccess stores in the slot and what submitIdInfo later
		  // uploads.
		  String path = myCaptureFile.getAbsolutePath();
		  return path;
	 }
	
	/**
	 * Paths that do not exist, including the empty path, are skipped. A directory has its children
	 * deleted depth-first before the directory itself.
	 */
	public void deleteRecursively(File file){
		if (file.exists()){
			if (file.isFile()){
				file.delete();
			}else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteRecursively(files[i]);
				}
			}
			file.delete();
		}
	}
	
	/**
	 * Accepts only 18 characters. The first 17 go through the format check and digit conversion,
	 * their weighted sum picks a check character, and that must equal the 18th character, ignoring
	 * case, so "x" and "X" both match.
	 */
	public static boolean isValidIdNumber(String idCard) {
		boolean validated = false;
		// 首先验证长度
		if (idCard.length() != 18) {
			return false;
		}

		// The check character is the last of the 18 and is kept apart from the 17 weighted
		// characters.
		String idcardbase = idCard.substring(0, 17);
		// 身份证的最后一位
		String verify = idCard.substring(17, 18);
		// 首先匹配正则表达式中的规则
		if (matchesIdFormat(idcardbase)) {
			// 将身份证的元素转为数字
			int[] idElements = toIntDigits(idcardbase
					.toCharArray());
			if (idElements != null) {
				// 由加权和得到校验码
				int verifyNum = weightedSum(idElements);
				String verifyString = checkDigitFromRemainder(verifyNum);
				if (verifyString.length() > 0
						&& verifyString.equalsIgnoreCase(verify)) {
					validated = true;
				}
			}
		}// 结束验证规则
		return validated;
	}
	
	// 返回余数对应的验证码
	public static String checkDigitFromRemainder(int nRemainder) {
		String checkDigit = "";
		String[] valCodeArr = { "1", "0", "x", "9", "8", "7", "6", "5", "4",
				"3", "2" };
		switch (nRemainder%11) {
		case 0:
			checkDigit = valCodeArr[0];
			break;
		case 1:
			checkDigit = valCodeArr[1];
			break;
		case 2:
			checkDigit = valCodeArr[2];
			break;
		case 3:
			checkDigit = valCodeArr[3];
			break;
		case 4:
			checkDigit = valCodeArr[4];
			break;
		case 5:
			checkDigit = valCodeArr[5];
			break;
		case 6:
			checkDigit = valCodeArr[6];
			break;
		case 7:
			checkDigit = valCodeArr[7];
			break;
		case 8:
			checkDigit = valCodeArr[8];
			break;
		case 9:
			checkDigit = valCodeArr[9];
			break;
		case 10:
			checkDigit = valCodeArr[10];
			break;
		default:
			checkDigit = "";
		}
		return checkDigit;
	}

	// 计算加权和，结果为int类型整数
	public static int weightedSum(int[] idElements) {
		int nSum = 0;
		// 校验长度的正确性
		if (ID_WEIGHTS.length == idElements.length) {
			for (int i = 0; i < idElements.length; i++) {
				for (int j = 0; j < ID_WEIGHTS.length; j++) {
					nSum = (i == j) ? nSum + idElements[i]
							* ID_WEIGHTS[i] : nSum;
				}
			}
		}
		return nSum;
	}

	// 将字符型数字转为int类型数字，遇到非数字字符时停止
	public static int[] toIntDigits(char[] digits) {
		// The result always has 17 slots; callers here pass exactly 17 characters. Slots after the
		// first non-digit stay 0 because the loop breaks there.
		int[] digitInts = new int[17];
		for (int i = 0, length = digits.length; i < length; i++) {
			try {
				digitInts[i] = Integer.parseInt(String.valueOf(digits[i]));
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				break;
			}
		}
		return digitInts;
	}

	// 判断是否是正确的格式
	public static boolean matchesIdFormat(String idCard) {
		// Null and empty input are rejected before the pattern is applied.
		if (null == idCard || "".equals(idCard)) {
			return false;
		}
		return idCard.matches("^*$");
	}
	
	/**
	 * Any exception counts as missing; the empty paths used for empty slots report false.
	 */
	public boolean fileExists(String strFile) {
		boolean blnReturn = false;
		try {
			File f = new File(strFile);
			if (f.exists()) {
				blnReturn = true;
			} else {
				blnReturn = false;
			}
		} catch (Exception ex) {
			blnReturn = false;
		}
		return blnReturn;
	}
	
	public void showLoginConflictDialog(){
		// Clears headimg, username, roletype and token; phonenum and checkit stay stored.
		SharedPreferences userSharedPreferences = MineIdentify.this.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
	    Editor editor = userSharedPreferences.edit();
	    editor.putString("headimg", "");
	    editor.putString("username", "");
	    editor.putString("roletype", "");
	    editor.putString("token", "");
	    editor.commit();
		// The dialog is kept in a field so the listener can dismiss it. Confirm opens MineLogon
		// with Entrance "Token", and the other button opens FindPassword.
		dialog = DialogHelper.createConfirmDialog(this, "提示", "您的账号已在其他设备上登录", "确定", "找回密码",new MapEventListener(){
			@Override
			public void dispatch(int eventType, Object... args){
				switch(eventType){
					case R.id.confirm:
						dialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("Entrance", "Token");
						intent.setClass(MineIdentify.this, MineLogon.class);
						startActivityForResult(intent, 0);
						break;
					case R.id.cancel:
						dialog.dismiss();
						Intent intent1 = new Intent();
						intent1.setClass(MineIdentify.this, FindPassword.class);
						startActivityForResult(intent1, 0);
						break;
				}
			}
		});
		dialog.show();
	}
}
