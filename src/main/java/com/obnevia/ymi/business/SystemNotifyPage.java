/*
 * Pages through the user's system notifications from a server, lists them in a RecyclerView, and
 * opens a tapped item's link in UserAgreement. onCreate reads the token from the "PersonalInfo"
 * preferences and starts NotifyLoadTask for page 0, which only queues a Volley POST through
 * RequestManager; all list changes happen in that request's listeners. When scrolling stops on the
 * last row, the scroll listener adds a null placeholder to loadedItems, raises pageNumber and asks
 * for the next page a second later. The response removes the placeholder and appends the page, and
 * undoLoadMore rolls both back when the request fails. The flags loadingMore and noMore are shared
 * by the listener and the responses and keep requests from overlapping.
 */
package com.obnevia.ymi.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.SystemNotifyListAdapter;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.model.NotifyItem;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemNotifyPage extends AppCompatActivity implements
		SystemNotifyListAdapter.OnNotifyItemClickListener {

	private static final String TAG = SystemNotifyPage.class.getSimpleName();

	private SwipeRefreshLayout refreshLayout;

	private RecyclerView recyclerView;

	private SystemNotifyListAdapter adapter;

	private Dialog dialog;

	private int pageCount;

	private boolean firstPage = true;

	String appDirectory = Environment.getExternalStorageDirectory().getPath()
			+ "/ymi";

	/**
	 * Holds the items parsed from one response until they are handed to the adapter; it is cleared
	 * after each page.
	 */
	private List<NotifyItem> newItems = new ArrayList<NotifyItem>();

	/**
	 * Every item loaded so far, plus a trailing null while a next page is loading; onItemClick
	 * indexes it by position.
	 */
	private List<NotifyItem> loadedItems = new ArrayList<NotifyItem>();

	NotifyItem currentItem;

	TextView titleText, contentText;

	LinearLayoutManager layoutManager;

	private View footerView;

	boolean loadingMore = false;

	boolean noMore = false;

	String phoneNumber = "", token = "";
	String pushTitle = "", pushContent = "", pushJson = "";
	String messageId = "", msgTime = "";
	/**
	 * pageNumber is a string counter raised by the scroll listener and lowered by undoLoadMore;
	 * pageSize is sent as the limit.
	 */
	String pageNumber = "0", pageSize = "10", msgType = "0";
	/**
	 * Scratch arrays reused for each page's fields. A page with more than 20 entries throws at
	 * index 20, and the catch block rolls the load back.
	 */
	String[] titles = new String[20];
	String[] contents = new String[20];
	String[] pushTimes = new String[20];
	String[] pushUrls = new String[20];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notify_page);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.loading_status_footer, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(lp);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view_linear_rv);
		recyclerView.setHasFixedSize(true);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_view_linear_srl);

		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"PersonalInfo", Context.MODE_PRIVATE);
		phoneNumber = sharedPreferences.getString("phonenum", "");
		token = sharedPreferences.getString("token", "");

		// Push extras are optional: if PushJSON is missing or lacks oid or msgtime, the exception
		// is printed, and messageId and msgTime may stay empty.
		if (getIntent() != null) {
			pushTitle = getIntent().getStringExtra("PushTitle");
			pushContent = getIntent().getStringExtra("PushContent");
			pushJson = getIntent().getStringExtra("PushJSON");
			try {
				JSONObject json = new JSONObject(pushJson);
				messageId = json.getString("oid");
				msgTime = json.getString("msgtime");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new SystemNotifyListAdapter(this, null, null, footerView,
				recyclerView);
		adapter.setOnRecyclerViewListener(this);
		recyclerView.setAdapter(adapter);

		refreshLayout.setColorSchemeColors(Color.BLUE, Color.RED,
				Color.YELLOW, Color.GREEN);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull to refresh fetches nothing; it only ends the spinner after 800 ms
						// and redraws the data already loaded.
						new android.os.Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setRefreshing(false);
								SystemNotifyPage.this.adapter
										.notifyDataSetChanged();
							}
						}, 800);
					}
				});
		recyclerView.addOnScrollListener(scrollListener);

		new NotifyLoadTask().execute(token, msgType, pageNumber, pageSize);

		ViewGroup back = (ViewGroup) findViewById(R.id.item_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 50 from a screen started here closes this one too.
		if (resultCode == 50) {
			finish();
		}
	}

	@Override
	public void onItemClick(int position) {
		String webURL = "", notifyTitle = "";
		NotifyItem notify = loadedItems.get(position);
		webURL = notify.getLink();
		notifyTitle = "系统消息";
		Intent intent = new Intent();
		intent.putExtra("WebUrl", webURL);
		intent.putExtra("Title", notifyTitle);
		intent.setClass(this, UserAgreement.class);
		startActivityForResult(intent, 0);
	}

	private void requestNotifyList(String token, String msgType, String page,
			String limit) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("msgtype", msgType);
		params.put("page", page);
		params.put("limit", limit);

		JsonPostRequest jsonRequest = new JsonPostRequest(
				Request.Method.POST,
				"https://api.app-service.example/client/jpush/ajpushdetail.php", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The outcome is chosen by searching the whole response text for 72001
							// or 72000, not by reading a field; a response with neither is
							// ignored.
							if (response.toString().contains("72001")) {
								String message = new JSONObject(response.toString()).getString("data");
								String notify = new JSONObject(message).getString("system");
								// A system value shorter than six characters counts as no more
								// data. The placeholder row is removed, and noMore is set on both
								// the field and the adapter, which stops further scroll requests.
								if (notify.length() < 6
										|| notify == "null") {
									adapter.setNoMore(true);
									noMore = true;
									if (loadingMore && loadedItems != null && loadedItems.size() > 0) {
										loadedItems.remove(loadedItems.size() - 1);
										adapter.notifyDataSetChanged();
										loadingMore = false;
									}
									Toast toast = Toast.makeText(SystemNotifyPage.this, "没有更多数据了", Toast.LENGTH_SHORT);
									toast.show();
									return;
								}

								// Drops the null row added by the scroll listener before the new
								// page is appended after it.
								if (loadingMore && loadedItems != null && loadedItems.size() > 0) {
									loadedItems.remove(loadedItems.size() - 1);
									adapter.notifyDataSetChanged();
									loadingMore = false;
								}

								// A value of exactly six characters passes neither length test and
								// adds nothing.
								if (notify.length() > 6) {

									JSONArray jsonArray = new JSONArray(notify);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										titles[i] = jsonObject.getString("title");
										contents[i] = jsonObject.getString("content");
										pushTimes[i] = jsonObject.getString("pushtime");
										pushUrls[i] = jsonObject.getString("pushurl");
										currentItem = new NotifyItem(titles[i], pushTimes[i], contents[i], pushUrls[i]);
										newItems.add(currentItem);
									}

									// The first page goes in through addData and later pages
									// through appendData. A first page with fewer than 5 entries
									// also gets a null footer marked no-more; for example, 3
									// entries show three rows and that footer.
									if (firstPage) {
										firstPage = false;
										adapter.addData(newItems);
										adapter.notifyDataSetChanged();
										loadedItems.addAll(newItems);
										newItems.clear();
										if (jsonArray.length() < 5) {
											adapter.setLoadingMore(true);
											adapter.appendData(null);
											adapter.setNoMore(true);
											adapter.notifyDataSetChanged();
										}
									} else if (!firstPage) {
										adapter.setNoMore(false);
										adapter.setLoadingMore(true);
										adapter.appendData(newItems);
										adapter.notifyDataSetChanged();
										loadedItems.addAll(newItems);
										newItems.clear();
									}
								}

							} else if (response.toString().contains("72000")) {
								// For 72000 responses the pending page is rolled back first. An
								// errorcode of "forbidden" then clears the login and shows the
								// dialog; anything else shows a toast.
								undoLoadMore();
								String message = new JSONObject(response
										.toString()).getString("errorcode");
								if (TextUtils.equals(message, "forbidden")) {
									showLoginConflictDialog();
								}
								else {
									Toast toast = Toast.makeText(SystemNotifyPage.this, "网络出错或服务器异常", Toast.LENGTH_SHORT);
									toast.show();
								}
							}
						} catch (Exception exception) {
							exception.printStackTrace();
							undoLoadMore();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("Response: ", error.toString());
						// Network errors, like the parse exceptions above, roll the pending page
						// back, so the next scroll asks for the same page again.
						undoLoadMore();
					}
				});
		RequestManager.getInstance(this).addRequest(jsonRequest);
	}

	/**
	 * Takes back the placeholder row and the page number of a next-page request that brought no
	 * page, so that the next scroll asks for that page again.
	 */
	private void undoLoadMore() {
		if (loadingMore && loadedItems != null && loadedItems.size() > 0) {
			loadedItems.remove(loadedItems.size() - 1);
			adapter.notifyDataSetChanged();
			loadingMore = false;
			// Only runs while a next page is loading, so a failed first page leaves pageNumber at
			// "0". For example, a failed request for "2" sets it back to "1".
			pageNumber = String.valueOf(Integer.parseInt(pageNumber) - 1);
		}
	}

	private Handler handler = new Handler();

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		// Updated on every scroll from the layout manager and compared with the adapter's item
		// count when scrolling stops.
		int lastVisiblePosition = 0;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			if (newState == RecyclerView.SCROLL_STATE_IDLE
					&& lastVisiblePosition + 1 == adapter.getItemCount()) {
				if (loadedItems != null && loadedItems.size() > 0 && !loadingMore && !noMore) {
					// Set before the delay so that further idle events during the one-second wait
					// cannot queue a second request.
					loadingMore = true;
					handler.postDelayed(new Runnable() {
						public void run() {
							loadingMore = true;
							adapter.setNoMore(false);
							// Skips a second placeholder if the block below already added one.
							if (loadedItems.get(loadedItems.size() - 1) != null)
								loadedItems.add(null);
							adapter.notifyDataSetChanged();
							pageNumber = String.valueOf(Integer.parseInt(pageNumber) + 1);
							new NotifyLoadTask()
									.execute(token, msgType, pageNumber,
											pageSize);
						}
					}, 1000);

					// When the last visible row is below 6 (a list of at most six rows), the
					// placeholder appears at once instead of after the delay. For example, with 4
					// items the null is added now, and the runnable then sees a null last item and
					// adds none.
					if (newState == RecyclerView.SCROLL_STATE_IDLE
							&& lastVisiblePosition < 6) {
						loadingMore = true;
						adapter.setNoMore(false);
						loadedItems.add(null);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			lastVisiblePosition = layoutManager
					.findLastVisibleItemPosition();
		}
	};

	/**
	 * doInBackground only builds and queues the request, so its result is always empty and
	 * onPostExecute has nothing to do; the page arrives through the Volley listeners.
	 */
	private class NotifyLoadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... inputString) {
			String outputString = "";
			try {
				requestNotifyList(inputString[0], inputString[1],
						inputString[2], inputString[3]);
			} catch (Exception exception) {
				Log.e(TAG, exception.getMessage());
			}
			return outputString;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String outputText) {

		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}

	}

	/**
	 * Clears the stored head image, user name, role type and token, while the phone number stays.
	 * Confirm then opens MineLogon with Entrance "Token", and cancel opens FindPassword.
	 */
	public void showLoginConflictDialog() {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"PersonalInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("headimg", "");
		editor.putString("username", "");
		editor.putString("roletype", "");
		editor.putString("token", "");
		// commit writes synchronously, so the token is already gone before either screen opens.
		editor.commit();

		dialog = DialogHelper.createConfirmDialog(SystemNotifyPage.this, "提示",
				"您的账号已在其他设备上登录", "确定", "找回密码", new MapEventListener() {
					public void dispatch(int eventId, Object... params) {
						switch (eventId) {
						case R.id.confirm:
							dialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("Entrance", "Token");
							intent.setClass(SystemNotifyPage.this, MineLogon.class);
							startActivityForResult(intent, 0);
							break;

						case R.id.cancel:
							dialog.dismiss();
							Intent intent1 = new Intent();
							intent1.setClass(SystemNotifyPage.this, FindPassword.class);
							startActivityForResult(intent1, 0);
							break;
						default:
							break;
						}
					}
				});
		dialog.show();
	}
}
