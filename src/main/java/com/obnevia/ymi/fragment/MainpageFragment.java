/*
 * Pages through the technician list: load builds each request from two preference files,
 * PersonalInfo for token and position and MainFilter for category and filter choices, and on a
 * good reply fills or extends the adapter. A scroll listener asks for the next page once the last
 * row shows, guarded by the loading and noMore flags so requests do not overlap or run past the
 * end. Results from the category and filter screens are written into MainFilter before a reload
 * from page 0, so load reads the newest choice. Likes keep likedPositions in step with each item's
 * islike flag through markLiked, and the adapter reads that list.
 */
package com.obnevia.ymi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.MainpageTechListAdapter;
import com.obnevia.ymi.business.MainpageFilter;
import com.obnevia.ymi.business.MineLogon;
import com.obnevia.ymi.business.SearchActivity;
import com.obnevia.ymi.business.TechCategoryActivity;
import com.obnevia.ymi.business.TechDetailPage;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.model.TechInfo;
import com.obnevia.ymi.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home tab: the technicians from the server (/client/tech/readtechlist.php), ten a page, chosen by the category
 * (TechCategoryActivity) or the filter (MainpageFilter, kept in prefs MainFilter), with their likes; opens the search
 * and a technician's detail page.
 */
public class MainpageFragment extends Fragment {

    /**
     * Base path; readtechlist.php and addlike.php are appended to it.
     */
    private static final String HOST = "https://www.app-backend.example/client/tech/";
    /**
     * PAGE_SIZE is both the limit sent with each request and the count below which a reply ends
     * paging.
     */
    private static final int REQUEST_CATEGORY = 1, REQUEST_FILTER = 2, PAGE_SIZE = 10;

    private MainpageTechListAdapter adapter;
    private TextView categoryText, emptyText;
    /**
     * Handed to the adapter by reference, so markLiked refills this one list in place rather than
     * replacing it; positions are stored as text.
     */
    private final List<String> likedPositions = new ArrayList<String>();
    /**
     * Last page loaded successfully; scrolling asks for page + 1.
     */
    private int page;
    /**
     * loading blocks a second request while one is pending; noMore stops paging after a short
     * page.
     */
    private boolean loading, noMore;
    /**
     * Set on each load from the prefs or the default point, then handed to the detail page.
     */
    private String longitude, latitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainpage, container, false);
        categoryText = (TextView) view.findViewById(R.id.home_category);
        emptyText = (TextView) view.findViewById(R.id.home_empty);
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.home_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        // Starts empty; load(0) at the end of this method fills it.
        adapter = new MainpageTechListAdapter(getActivity(), new ArrayList<TechInfo>(), null, null, list);
        adapter.setLikedPositions(likedPositions);
        // The adapter reports a like tap with the row position as the first argument.
        adapter.setLikeListener(new MapEventListener() {
            @Override
            public void dispatch(int what, Object... args) {
                like((Integer) args[0]);
            }
        });
        adapter.setOnRecyclerViewListener(new MainpageTechListAdapter.OnRecyclerViewListener() {
            @Override
            public void onPositionClick(int position) {
            }

            @Override
            public void onPositionImageClick(int position, ImageView imageView) {
            }

            @Override
            public void onItemClick(TechInfo item) {
                // The detail page gets the coordinates that the last load sent.
                Intent intent = new Intent(getActivity(), TechDetailPage.class);
                intent.putExtra("Entrance", "MainPage");
                intent.putExtra("PhoneNum", item.getPhonenum());
                intent.putExtra("TechName", item.getTechname());
                intent.putExtra("PTID", item.getPtid());
                intent.putExtra("PID", item.getPid());
                intent.putExtra("Longitude", longitude);
                intent.putExtra("Latitude", latitude);
                startActivity(intent);
            }
        });
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll step and asks for the next page once the adapter's last
                // position is visible, unless a request is pending or the last reply was short.
                if (!loading && !noMore && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(page + 1);
                }
            }
        });
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), TechCategoryActivity.class), REQUEST_CATEGORY);
            }
        });
        view.findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        view.findViewById(R.id.home_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), MainpageFilter.class), REQUEST_FILTER);
            }
        });
        // First page as soon as the view exists, using whatever filter the prefs still hold.
        load(0);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor is opened for every result but committed only in the two handled cases; any
        // other result leaves the prefs and the list as they were.
        SharedPreferences.Editor filter = getActivity().getSharedPreferences("MainFilter", Context.MODE_PRIVATE).edit();
        if (resultCode == 11 && data != null) {
            // A result code of 11 sets Techname and clears Tid, so the picked category replaces
            // any tid-based choice; Sex and Ranking keep their old values.
            filter.putString("Techname", data.getStringExtra("techname")).putString("Tid", "").commit();
            load(0);
        } else if (resultCode == 200 && data != null) {
            // A result code of 200 overwrites all four filter keys; SortRule is stored as Ranking,
            // which load sends as sortrule.
            filter.putString("Techname", data.getStringExtra("Techname")).putString("Sex", data.getStringExtra("Sex"))
                    .putString("Ranking", data.getStringExtra("SortRule")).putString("Tid", data.getStringExtra("Tid")).commit();
            load(0);
        }
    }

    /** Asks for one page of technicians; page 0 replaces the list. */
    private void load(final int page) {
        SharedPreferences info = getActivity().getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        SharedPreferences filter = getActivity().getSharedPreferences("MainFilter", Context.MODE_PRIVATE);
        String techName = filter.getString("Techname", "");
        // Together with the techname line below, the label "全部技能" shows when no name is saved and
        // is sent as an empty techname, so picking it clears the name filter.
        categoryText.setText(TextUtils.isEmpty(techName) ? "全部技能" : techName);
        JSONObject params = new JSONObject();
        try {
            params.put("token", info.getString("token", ""));
            // Without a saved position, distances count from the map's default point.
            params.put("longitude", longitude = info.getString("longitude", "").length() > 0 ? info.getString("longitude", "") : "116.397972");
            params.put("latitude", latitude = info.getString("latitude", "").length() > 0 ? info.getString("latitude", "") : "39.906901");
            params.put("tid", filter.getString("Tid", ""));
            params.put("techname", "全部技能".equals(techName) ? "" : techName);
            params.put("sex", filter.getString("Sex", ""));
            params.put("sortrule", filter.getString("Ranking", ""));
            params.put("page", page);
            params.put("limit", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the request; both callbacks clear it, so a failed page can be asked for again
        // on the next scroll.
        loading = true;
        HttpHelper.postJson(getActivity(), false, HOST + "readtechlist.php", params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                loading = false;
                try {
                    JSONObject reply = new JSONObject(response.result);
                    // Any code other than 10031 only shows the reply's errorcode; page, noMore and
                    // the list stay unchanged.
                    if (!"10031".equals(reply.getString("code"))) {
                        Toast.makeText(getActivity(), reply.getString("errorcode"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // data arrives as a string holding JSON, so it is parsed again, and its
                    // techArr is turned into TechInfo objects by Gson.
                    List<TechInfo> items = new Gson().fromJson(new JSONObject(reply.getString("data")).getString("techArr"),
                            new TypeToken<List<TechInfo>>() {
                            }.getType());
                    // Updated only after a good reply, so a failed request repeats the same page
                    // number later.
                    MainpageFragment.this.page = page;
                    // A short page ends paging: 7 items, fewer than 10, set noMore and the scroll
                    // listener stops; a full page of exactly 10 leaves it false, so one more
                    // request follows and may return nothing.
                    noMore = items.size() < PAGE_SIZE;
                    // Page 0 clears the old rows first, both on the first load and after a filter
                    // change.
                    if (page == 0) {
                        adapter.setItems(new ArrayList<TechInfo>());
                    }
                    adapter.addItems(items);
                    // Runs after appending, so positions count across every page loaded so far.
                    markLiked();
                    // The adapter's last slot is always its footer: "loading" while more may come, else "no more".
                    adapter.setHasMore(true);
                    adapter.setNoMore(noMore);
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException e, String msg) {
                loading = false;
                // Only loading is reset; the list and page stay as they were.
                Toast.makeText(getActivity(), "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The adapter shows as liked the positions listed as text. */
    private void markLiked() {
        // Rebuilt in place because the adapter holds this same list; likes on items 0 and 3 give
        // "0" and "3".
        likedPositions.clear();
        List<TechInfo> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if ("1".equals(items.get(i).getIslike())) {
                likedPositions.add("" + i);
            }
        }
    }

    /** Likes the technician's skill at the position, or takes the like back; a logged-out user logs in first. */
    private void like(final int position) {
        String token = getActivity().getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE).getString("token", "");
        // A token shorter than ten characters, the empty default included, counts as logged out.
        if (token.length() < 10) {
            startActivityForResult(new Intent(getActivity(), MineLogon.class), 0);
            return;
        }
        final TechInfo item = adapter.getItems().get(position);
        final boolean liked = "1".equals(item.getIslike());
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
            params.put("ptid", item.getPtid());
            // status carries the item's state before the tap: 1 when liked, 0 when not.
            params.put("status", liked ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(getActivity(), false, HOST + "addlike.php", params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                try {
                    JSONObject reply = new JSONObject(response.result);
                    if (!"10041".equals(reply.getString("code"))) {
                        Toast.makeText(getActivity(), reply.getString("errorcode"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The reply's like count replaces the item's, and islike flips locally, "1" to
                    // "0" or "0" to "1".
                    item.setLike(new JSONObject(reply.getString("data")).getString("like"));
                    item.setIslike(liked ? "0" : "1");
                    // Positions are rebuilt from the flipped flag before only this row redraws.
                    markLiked();
                    adapter.notifyItemChanged(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException e, String msg) {
                // Nothing on the item changes, so the row keeps its old state.
                Toast.makeText(getActivity(), "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
