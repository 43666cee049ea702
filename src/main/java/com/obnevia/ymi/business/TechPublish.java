/*
 * Fills a skill form from the launching intent's extras, lets the user attach one cropped photo,
 * and posts the form on a background call. onCreate picks one of the two entrance modes and wires
 * the back, photo and publish taps. takeSuccess stores the chosen image's path in photoPath, which
 * publish later reads to decide whether a file part is sent. Both network callbacks report through
 * showResult, which moves to the UI thread before starting the result screen.
 */
package com.obnevia.ymi.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.obnevia.ymi.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Publishes a skill (from TechSelector: TAG is its category, content its name) or changes one (Entrance "Modify",
 * from MinePersonalinfo's skill rows): level, price per hour and a photo, the fields the skill rows show, sent as a
 * multipart form. The outcome shows on MineDatePaidPublishSuccess, whose result goes on to this screen's caller.
 */
public class TechPublish extends TakePhotoActivity {

	private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");
	/**
	 * Level values in the same order as rg_level's radio buttons: publish sends the value at the
	 * checked child's index, and Modify mode checks the child at the incoming label's index.
	 */
	private static final String[] LEVELS = { "0", "1", "2" };
	private final OkHttpClient httpClient = new OkHttpClient();
	private RadioGroup levelGroup;
	private EditText priceEdit;
	private ImageView photoView;
	private String tid;
	/**
	 * Stays empty for a new skill, so the form still carries a ptid part; Modify mode overwrites
	 * it with the skill's Ptid.
	 */
	private String ptid = "";
	private String techName;
	/**
	 * Empty until takeSuccess stores a compressed path; publish adds a photo part only when it is
	 * non-empty, so a modify without a new photo sends none.
	 */
	private String photoPath = "";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must come before setContentView, since requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.techpublish);
		levelGroup = (RadioGroup) findViewById(R.id.rg_level);
		priceEdit = (EditText) findViewById(R.id.edt_price);
		photoView = (ImageView) findViewById(R.id.img_techphoto);

		Bundle extras = getIntent().getExtras();
		// TextUtils.equals accepts a null Entrance, so any launch without "Modify" takes the
		// new-skill branch.
		if (TextUtils.equals(extras.getString("Entrance"), "Modify")) {
			tid = extras.getString("Tid");
			ptid = extras.getString("Ptid");
			techName = extras.getString("TechName");
			// An unknown or missing TechLabel gives indexOf -1, which Math.max turns into 0 so the
			// first level is checked; label "2" checks the third child.
			levelGroup.check(levelGroup.getChildAt(Math.max(0, java.util.Arrays.asList(LEVELS)
					.indexOf(extras.getString("TechLabel")))).getId());
			priceEdit.setText(extras.getString("TechPrice"));
			Glide.with(this).load(extras.getString("PhotoUrl")).into(photoView);
		} else {
			tid = extras.getString("TAG");
			techName = extras.getString("content");
		}
		((TextView) findViewById(R.id.txt_techname)).setText(techName);

		findViewById(R.id.item_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(TechPublish.this).setTitle("选择照片")
						.setItems(new CharSequence[] { "从相册选择", "拍摄" }, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								TakePhoto takePhoto = getTakePhoto();
								// Both sources share one crop setting with a 500 by 500 output.
								CropOptions crop = new CropOptions.Builder().setOutputX(500).setOutputY(500)
										.setWithOwnCrop(false).create();
								if (item == 0) {
									// Asks the album for at most one picture, so takeSuccess reads
									// only the first image.
									takePhoto.onPickMultipleWithCrop(1, crop);
								} else {
									// Each capture gets a file named by the current time under
									// temp on external storage; mkdirs creates that folder when it
									// is absent so the capture has a place to write.
									File file = new File(Environment.getExternalStorageDirectory(),
											"/temp/" + System.currentTimeMillis() + ".jpg");
									file.getParentFile().mkdirs();
									takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(file), crop);
								}
							}
						}).create().show();
			}
		});
		findViewById(R.id.txt_publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the price is checked: a blank or whitespace-only price shows a toast and
				// sends nothing.
				if (priceEdit.getText().toString().trim().isEmpty()) {
					Toast.makeText(TechPublish.this, "请填写价格", Toast.LENGTH_SHORT).show();
				} else {
					publish();
				}
			}
		});
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// Uses the first image only; its compressed path replaces any earlier choice and is the
		// file publish uploads.
		photoPath = result.getImages().get(0).getCompressPath();
		Glide.with(this).load(new File(photoPath)).into(photoView);
	}

	private void publish() {
		// The token comes from the PersonalInfo prefs, empty when absent; techmodel is always 0,
		// and techlabel is the LEVELS entry at the checked button's position among rg_level's
		// children.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("token", getSharedPreferences("PersonalInfo", MODE_PRIVATE).getString("token", ""))
				.addFormDataPart("ptid", ptid).addFormDataPart("tid", tid).addFormDataPart("techname", techName)
				.addFormDataPart("techmodel", "0")
				.addFormDataPart("techlabel", LEVELS[levelGroup.indexOfChild(findViewById(levelGroup.getCheckedRadioButtonId()))])
				.addFormDataPart("techprice", priceEdit.getText().toString().trim());
		if (!photoPath.isEmpty()) {
			File file = new File(photoPath);
			builder.addFormDataPart("techphoto", file.getName(), RequestBody.create(MEDIA_TYPE_JPG, file));
		}
		Request request = new Request.Builder().url("https://www.service.example/client/tech/awritetech.php")
				.post(builder.build()).build();
		// enqueue runs the call off the main thread, so both callbacks run on a worker thread and
		// reach the UI only through showResult.
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				showResult("发布失败", "网络出错或服务器异常");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				try {
					JSONObject json = new JSONObject(result);
					// Only code 31111 counts as success; any other code counts as failure, and
					// errorcode, or an empty string through optString when absent, becomes the
					// description.
					showResult(json.getString("code").equals("31111") ? "发布成功" : "发布失败", json.optString("errorcode"));
				} catch (Exception e) {
					showResult("发布失败", "网络出错或服务器异常");
				}
			}
		});
	}

	private void showResult(final String result, final String discript) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(TechPublish.this, MineDatePaidPublishSuccess.class);
				intent.putExtra("PublishTitle", "发布提示");
				intent.putExtra("PublishResult", result);
				intent.putExtra("PublishDiscript", discript);
				// On success FLAG_ACTIVITY_FORWARD_RESULT hands this screen's pending result to
				// the result screen and finish closes the form; on failure the form stays beneath
				// it so the user can try again.
				if (result.equals("发布成功")) {
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
					finish();
				} else {
					startActivity(intent);
				}
			}
		});
	}
}
