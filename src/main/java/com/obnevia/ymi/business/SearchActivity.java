/*
 * Searches with a typed keyword when the user presses Enter or the search button, and shows paged
 * results in a ListView inside a pull-to-refresh frame whose footer loads more pages
 * automatically. Both triggers cancel pending load-more work, reset to page 0 and call
 * fetchResults, while the load-more listener advances page after a delay. fetchResults posts the
 * keyword, page and a limit of 10 as JSON. Its callback ignores replies for a page that is no
 * longer current, replaces or extends the adapter's list, and turns load-more off once a page
 * returns fewer than 10 results. Tapping a result opens its detail page with its easeid.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.SearchResultAdapter;
import com.obnevia.ymi.bean.SearchBean;
import com.obnevia.ymi.util.HttpHelper;
import com.obnevia.ymi.view.PtrRefreshHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity {

	/**
	 * Filled by ButterKnife.bind in onCreate, so they are null before that call.
	 */
	@BindView(R.id.et_search)
	EditText etSearch;
	@BindView(R.id.searchresult_listview)
	ListView searchresultListview;
	@BindView(R.id.ll_nullinformation)
	LinearLayout null_information_layout;
	@BindView(R.id.test_list_view_frame)
	PtrClassicFrameLayout ptrClassicFrameLayout;

	private SearchResultAdapter adapter;
	private String keyword;
	/**
	 * Zero-based page sent to the server; load-more increments it, and it steps back when a
	 * load-more request fails, so the same page is asked for again.
	 */
	private int page;
	/**
	 * Set by the first load-more and never reset, so after any load-more every later successful
	 * reply also calls loadMoreComplete.
	 */
	private boolean loadMore;
	private String pendingQuery;
	/**
	 * Tells the success handler whether to drop the old results before adding the new page.
	 */
	private boolean newSearch = false;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ButterKnife.bind(this);
		adapter = new SearchResultAdapter(this);
		searchresultListview.setAdapter(adapter);
		focusAndShowInput(SearchActivity.this, etSearch);
		// Returning false leaves the Enter key to the EditText as well; only its key-down searches.
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					search();
				}
				return false;
			}
		});
		searchresultListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SearchActivity.this, TechDetailPagePersonalInfo.class);//TechDetailPagePersonalInfo
				intent.putExtra("EaseId", adapter.getBeans().get(position).getEaseid());
				startActivity(intent);
			}
		});

		ptrClassicFrameLayout.setFooterView(new DefaultLoadMoreViewFooter());
		ptrClassicFrameLayout.setLoadMoreEnable(true);
		ptrClassicFrameLayout.setAutoLoadMoreEnable(true);
		ptrClassicFrameLayout.setPtrHandler(new PtrRefreshHandler());
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// Delayed one second; a new search removes all pending callbacks, so a load-more
				// that has not started yet never runs after it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page++;
						loadMore = true;
						newSearch = false;
						fetchResults();
					}
				}, 1000);
			}
		});
	}

	public void focusAndShowInput(Activity activity, EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		//请求获取焦点
		et.requestFocus();
		//调用系统输入法
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Same reset as onViewClicked; blank input trims to empty and only shows a toast, keeping the
	 * current results.
	 */
	private void search() {
		keyword = etSearch.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(SearchActivity.this, "请输入搜索大神姓名", Toast.LENGTH_SHORT).show();
		} else {
			handler.removeCallbacksAndMessages(null);
			ptrClassicFrameLayout.loadMoreComplete(true); // ends a load-more cancelled above
			newSearch = true;
			page = 0;
			ptrClassicFrameLayout.setLoadMoreEnable(true); // a short page before turned it off
			fetchResults();
		}
	}

	@OnClick(R.id.tv_Search)
	public void onViewClicked() {
		keyword = etSearch.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(SearchActivity.this, "请输入搜索大神姓名", Toast.LENGTH_SHORT).show();
		} else {
			handler.removeCallbacksAndMessages(null);
			ptrClassicFrameLayout.loadMoreComplete(true); // ends a load-more cancelled above
			newSearch = true;
			page = 0;
			ptrClassicFrameLayout.setLoadMoreEnable(true); // a short page before turned it off
			fetchResults();
		}
	}

	private void fetchResults() {

		// Captures the page at send time. Example: a load-more sends page 2, then a new search
		// sets page 0, so the late page-2 reply is dropped.
		final int requestPage = page;
		JSONObject object = new JSONObject();
		try {
			object.put("content", keyword);
			object.put("page", page);
			object.put("limit", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper.postJson(SearchActivity.this, false, "https://www.app-backend.example/client/tech/search.php", object/*params*/, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				if (requestPage != page) {
					return;
				}
				Gson gson = new Gson();
				String sdata = response.result.toString();
				try {
					JSONObject jsonObject = new JSONObject(sdata);
					// Codes other than the two handled here are ignored and show nothing.
					switch (Integer.valueOf(jsonObject.getString("code"))) {
						case 20501:
							SearchBean searchBean = gson.fromJson(jsonObject.getString("data"), SearchBean.class);
							// Fewer than 10 results means the last page; load-more stays off until
							// the next search turns it back on.
							if (searchBean.getPerArr().size() < 10) {
								ptrClassicFrameLayout.setLoadMoreEnable(false);
							}
							List<SearchBean.PerArrBean> beans = adapter.getBeans();

							if (newSearch) {
								beans.clear();
							}
							beans.addAll(searchBean.getPerArr());
							// When the combined list is empty, the empty-state layout is shown and
							// the adapter is not updated.
							if (updateEmptyLayout(beans)) {
								adapter.setBeans(beans);
								adapter.notifyDataSetChanged();
								ptrClassicFrameLayout.setVisibility(View.VISIBLE);
							}

							// Passes whether more pages remain, so after a short page the footer
							// stops offering load-more.
							if (loadMore) {
								//loadmore操作
								ptrClassicFrameLayout.loadMoreComplete(ptrClassicFrameLayout.isLoadMoreEnable());
							}
							break;
						case 20500:
							String errorcode = jsonObject.getString("errorcode");
							Toast.makeText(SearchActivity.this, errorcode, Toast.LENGTH_SHORT).show();
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (requestPage > 0) {
						page--;
						ptrClassicFrameLayout.loadMoreComplete(true);
					}
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException e, String isOnCallback) {
				Toast.makeText(SearchActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
				// The toast appears even for a superseded request; only the rollback is skipped.
				if (requestPage != page) {
					return;
				}
				// Only load-more requests roll back: a failed request for page 3 sets page to 2,
				// so the next load-more asks for 3 again, while a failed first page leaves page at
				// 0.
				if (requestPage > 0) {
					page--;
					ptrClassicFrameLayout.loadMoreComplete(true);
				}
			}
		});
	}
	/**
	 * 根据结果数量确定页面显示
	 *
	 * @param list 搜索到的数据
	 * @return 返回是否显示
	 */
	private boolean updateEmptyLayout(List list) {
		if (list == null || list.size() == 0) {
			//页面无数据的显示
			null_information_layout.setVisibility(View.VISIBLE);
			searchresultListview.setVisibility(View.GONE);
			return false;
		}
		null_information_layout.setVisibility(View.GONE);
		searchresultListview.setVisibility(View.VISIBLE);
		return true;
	}
}
