/*
 * Shows a screen of tappable text items whose layout depends on a server-reported online flag, and
 * either returns the tapped item to the caller or forwards it to TechPublish. onCreate sets the
 * base layout and starts VersionLoadTask, which calls loadAreaVersion to queue a POST; that
 * request's response listener inflates one of two item layouts into itemContainer and wires its
 * TextViews through bindItemClicks. The entrance field is the state shared between them: it is set
 * in the response listener from the Entrance extra and read by every item's click listener to pick
 * where a tap goes.
 */
package com.obnevia.ymi.business;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnevia.ymi.R;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechSelector extends Activity {
	String[] platforms;
	ArrayList<HashMap<String, Object>> items = null;
	private static int flagOff = 0;
	private static int flagOn = 1;
	private static int stateIdle = 0;
	private static int stateRunning = 1;
	private static int stateDone = 2;
	private static int counter = 0;
	private TextView titleView;
	private TextView hintView;
	private MediaRecorder mediaRecorder;
	private TextView statusView;
	private Dialog dialog;
	private Thread workThread;
	private Thread timeThread;
	private String path;
	private File file;
	private boolean started = false;
	private boolean stopped = false;
	private ImageButton imageButton;
	private String pendingText = null;
	private String entrance = "";
	private String pageType = "1";
	private String enableVoice = "yes";
	private String enablePlay = "yes";
	ListView listView = null;
	private ImageView iconView;
	private Bitmap bitmap = null;
	private ImageView previewView;
	private MediaPlayer mediaPlayer;
	public String deviceId;
	private String onlineStatus = "0";
	private static boolean running = false;
	private static double ratio = 0;
	private static float level = 0.00f;
	private float offsetX = 0;
	private float offsetY = 0;
	private float lastX = 0;
	private float lastY = 0;
	private ProgressBar progressBar;
	int selectedIndex = 0;
	ViewGroup itemContainer;
	int screenHeight;

	/**
	 * Runs loadAreaVersion off the main thread with the first execute argument as the platform; it
	 * only queues the network request, so the item layout is built later in that request's
	 * listener rather than in onPostExecute.
	 */
	private class VersionLoadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... version) {
			return (runInBackground(version));
		}

		@Override
		protected void onPostExecute(String result) {
			onLoaded(result);
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			logProgress(progresses);
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Any exception while queuing is logged and swallowed; the returned string is always
		 * empty, so onLoaded receives "" whether queuing worked or not.
		 */
		protected String runInBackground(String... version) {
			try {
				loadAreaVersion(version[0]);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return "";
		}

		protected void onLoaded(String result) {
		}

		protected void logProgress(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}

	/**
	 * Posts the platform value to the area-version endpoint through RequestManager's queue; a
	 * network failure reaches the error listener below and shows the same toast as the 32590 case.
	 */
	public void loadAreaVersion(String platform) {

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("platform", platform);

		String url = "https://www.service.example/client/version/areadversion.php";
		JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, paras,

			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
					// The branch is chosen by a substring search over the whole serialized
					// response: text containing "32591" is parsed, otherwise text containing
					// "32590" shows an error toast, and anything else is ignored.
					if (response.toString().contains("32591")) {
						// data and version are read as strings and parsed again, so each must hold
						// JSON text; only the first entry of the version array is read, and an
						// empty array makes getJSONObject(0) throw, which ends in the catch below
						// with no layout added.
						String data = new JSONObject(response.toString())
								.getString("data");
						String version = new JSONObject(data)
								.getString("version");
						JSONArray jsonarray = new JSONArray(version);
						
							JSONObject jsonobject = jsonarray
							.getJSONObject(0);
							onlineStatus=jsonobject.getString("online");
					
							// An online value of "1" inflates techselector1 and "0" inflates
							// techselector2; both branches then do the same lookups, bindings and
							// Entrance handling, and any other value adds nothing to
							// itemContainer.
							if (TextUtils.equals(onlineStatus, "1")) {
								View layout2 = LayoutInflater.from(TechSelector.this).inflate(R.layout.techselector1, null);
								LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								layout2.setLayoutParams(lParams);
								// The inflated layout is appended to itemContainer, so each
								// handled response adds another copy; onCreate queues one request.
								itemContainer.addView(layout2, lParams);
				                ViewGroup vgall=(ViewGroup)layout2.findViewById(R.id.vgall);
				                ViewGroup vg0 = (ViewGroup)layout2.findViewById(R.id.vg0);
			            
				                ViewGroup vg1 = (ViewGroup)layout2.findViewById(R.id.vg1);
				               
				                ViewGroup vg2 = (ViewGroup)layout2.findViewById(R.id.vg2);
				              
				                ViewGroup vg3 = (ViewGroup)layout2.findViewById(R.id.vg3);
				                ViewGroup vg4 = (ViewGroup)layout2.findViewById(R.id.vg4);
				                ViewGroup vg5 = (ViewGroup)layout2.findViewById(R.id.vg5);
				                ViewGroup vg6 = (ViewGroup)layout2.findViewById(R.id.vg6);
				                ViewGroup vg7 = (ViewGroup)layout2.findViewById(R.id.vg7);
				                ViewGroup vg8 = (ViewGroup)layout2.findViewById(R.id.vg8);
				                ViewGroup vg9 = (ViewGroup)layout2.findViewById(R.id.vg9);
				                ViewGroup vg10 = (ViewGroup)layout2.findViewById(R.id.vg10);
				                ViewGroup vg11 = (ViewGroup)layout2.findViewById(R.id.vg11);
				                ViewGroup vg12 = (ViewGroup)layout2.findViewById(R.id.vg12);
				                ViewGroup vg13 = (ViewGroup)layout2.findViewById(R.id.vg13);
				                ViewGroup vg14 = (ViewGroup)layout2.findViewById(R.id.vg14);
				                ViewGroup vg15 = (ViewGroup)layout2.findViewById(R.id.vg15);
				                ViewGroup vg16 = (ViewGroup)layout2.findViewById(R.id.vg16);
								// A group id missing from the layout gives null here, which
								// bindItemClicks skips, so the layout need not contain all of vg0
								// to vg16.
								bindItemClicks(vg0);
				                bindItemClicks(vg1);
								bindItemClicks(vg2);
								bindItemClicks(vg3);
								bindItemClicks(vg4);
								bindItemClicks(vg5);
								bindItemClicks(vg6);
								bindItemClicks(vg7);
								bindItemClicks(vg8);
								bindItemClicks(vg9);
								bindItemClicks(vg10);
								bindItemClicks(vg11);
								bindItemClicks(vg12);
								bindItemClicks(vg13);
								bindItemClicks(vg14);
								bindItemClicks(vg15);
								bindItemClicks(vg16);
								// The Entrance extra is read after the clicks are bound, but in
								// the same callback, so every tap sees the final value. If extras
								// exist but lack Entrance, entrance becomes empty and vgall and vg0
								// stay visible.
								Bundle extras = getIntent().getExtras();
								if (extras != null) {
					                  entrance = extras.getString("Entrance", "");
					                  if (entrance.contains("TechPublish")) {
					                      // Zero-size params collapse vgall and vg0 for the
					                      // TechPublish entry; their TextViews were already bound
					                      // above and are only hidden.
					                      LayoutParams lParams1 = new LayoutParams(0, 0);               
					                      vgall.setLayoutParams(lParams1);
					                      vg0.setLayoutParams(lParams1);
					                  }
					              }
						
							}
							else  if (TextUtils.equals(onlineStatus, "0")) { 
				        		 // Same steps as the online branch, using the techselector2 layout
				        		 // instead.
				        		 View layout2 = LayoutInflater.from(TechSelector.this).inflate(R.layout.techselector2, null);
				        		 LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				 						LayoutParams.MATCH_PARENT);
				        		 layout2.setLayoutParams(lParams);
								 itemContainer.addView(layout2, lParams);
				                ViewGroup vgall=(ViewGroup)layout2.findViewById(R.id.vgall);
				                ViewGroup vg0 = (ViewGroup)layout2.findViewById(R.id.vg0);
			            
				                ViewGroup vg1 = (ViewGroup)layout2.findViewById(R.id.vg1);
				               
				                ViewGroup vg2 = (ViewGroup)layout2.findViewById(R.id.vg2);
				              
				                ViewGroup vg3 = (ViewGroup)layout2.findViewById(R.id.vg3);
				                ViewGroup vg4 = (ViewGroup)layout2.findViewById(R.id.vg4);
				                ViewGroup vg5 = (ViewGroup)layout2.findViewById(R.id.vg5);
				                ViewGroup vg6 = (ViewGroup)layout2.findViewById(R.id.vg6);
				                ViewGroup vg7 = (ViewGroup)layout2.findViewById(R.id.vg7);
				                ViewGroup vg8 = (ViewGroup)layout2.findViewById(R.id.vg8);
				                ViewGroup vg9 = (ViewGroup)layout2.findViewById(R.id.vg9);
				                ViewGroup vg10 = (ViewGroup)layout2.findViewById(R.id.vg10);
				                ViewGroup vg11 = (ViewGroup)layout2.findViewById(R.id.vg11);
				                ViewGroup vg12 = (ViewGroup)layout2.findViewById(R.id.vg12);
				                ViewGroup vg13 = (ViewGroup)layout2.findViewById(R.id.vg13);
				                ViewGroup vg14 = (ViewGroup)layout2.findViewById(R.id.vg14);
				                ViewGroup vg15 = (ViewGroup)layout2.findViewById(R.id.vg15);
				                ViewGroup vg16 = (ViewGroup)layout2.findViewById(R.id.vg16);
								bindItemClicks(vg0);
				                bindItemClicks(vg1);
								bindItemClicks(vg2);
								bindItemClicks(vg3);
								bindItemClicks(vg4);
								bindItemClicks(vg5);
								bindItemClicks(vg6);
								bindItemClicks(vg7);
								bindItemClicks(vg8);
								bindItemClicks(vg9);
								bindItemClicks(vg10);
								bindItemClicks(vg11);
								bindItemClicks(vg12);
								bindItemClicks(vg13);
								bindItemClicks(vg14);
								bindItemClicks(vg15);
								bindItemClicks(vg16);
								Bundle extras = getIntent().getExtras();
								if (extras != null) {
					                  entrance = extras.getString("Entrance", "");
					                  if (entrance.contains("TechPublish")) {
					                      LayoutParams lParams1 = new LayoutParams(0, 0);               
					                      vgall.setLayoutParams(lParams1);
					                      vg0.setLayoutParams(lParams1);
					                  }
					              }
				         		 
				         	 }
						}
						
					else if (response.toString().contains("32590")) {
						/* return error 32590 */
						Toast.makeText(TechSelector.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
						
					}

					}catch (Exception e) {
							// Parse errors, including a missing data, version or online key, end
							// here with only a stack trace, leaving the screen without items.
							e.printStackTrace();
						}
				}

			}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(TechSelector.this, "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
							Log.d("Response: ", error.toString());
						}
						});
		RequestManager.getInstance(this).addRequest(request);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
	    setContentView(R.layout.techselector);
		// itemContainer is assigned before the task starts because the response listener adds the
		// item layout into it.
		itemContainer = (ViewGroup) findViewById(R.id.item_container);
		
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();

		VersionLoadTask task2 = new VersionLoadTask();
		// "1" becomes version[0] in runInBackground and is sent as the platform parameter.
		task2.execute("1");
		
		 //返回按钮
		ViewGroup vg = (ViewGroup)this.findViewById(R.id.item_back);
		// The back item finishes without calling setResult, so the caller receives
		// RESULT_CANCELED.
		vg.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				TechSelector.this.finish();		
			}
		});
	}

	/**
	 * Walks the group depth-first, giving every TextView a click listener and recursing into
	 * nested groups; other views are left alone, and a null group does nothing.
	 */
	private void bindItemClicks(ViewGroup vg) {
		if (vg != null) {
			int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = vg.getChildAt(i);
				if (child instanceof TextView) {
					final TextView tv = (TextView) child;
					tv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							Intent intent = new Intent();
							tv.getParent().getParent();
							// Only tagged items respond, so a TextView without a tag ignores taps;
							// the tag's string form goes in the TAG extra and the shown text in
							// content.
							if (tv.getTag() != null) {
								intent.putExtra("TAG", tv.getTag().toString());
								// From the TechPublish entry, a tap opens TechPublish with
								// Entrance "Publish" and closes this screen; otherwise it returns
								// result code 11. Example: from a plain entry, tapping an item
								// showing "A" with tag 5 finishes with code 11, TAG "5" and
								// content "A".
								if (TechSelector.this.entrance.contains("TechPublish")) {
			                          intent.putExtra("Entrance", "Publish");
			                          intent.putExtra("content", tv.getText()
			                              .toString());
			                          intent.setClass(TechSelector.this,
			                              TechPublish.class);
			                          TechSelector.this.startActivityForResult(
			                              intent, 1);
			                          TechSelector.this.finish();
			                      }
								else {
									intent.putExtra("content", tv.getText().toString());
									setResult(11, intent);
									finish();
								}
								
							}
						}

					});
				} else if (child instanceof ViewGroup) {
					bindItemClicks((ViewGroup) child);
				}
			}
		}
	}


}
