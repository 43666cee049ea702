/*
 * Shows a scrollable, paged list of red packet records for one user, with a header row. initViews
 * sends the first request, and its reply arrives in onListWithSelection, which sets the header,
 * the first items and the page count. Scrolling to the last row then asks for one more page at a
 * time, guarded by the loading flag and a placeholder row, and onListLoaded appends each reply.
 * offset and pageSize follow what the presenter reports back. An error either shows a retry view
 * or drops the placeholder.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RedPacketListContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.RedPacketListPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.adapter.RecordAdapter;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.util.RedPacketHelper;

import java.util.ArrayList;

public class RedPacketRecordFragment extends BaseFragment implements RedPacketListContract.RedPacketListCallback {

    /**
     * True while a next-page request is out; it also means the adapter's last row is the
     * placeholder.
     */
    private boolean loading;
    /**
     * Number of the last page requested, starting at 1 for the request made in initViews.
     */
    private int page = 1;
    private int offset = 0;
    private int pageSize = 12;

    private String userName;
    private String userAvatar;

    private RecordAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Page count derived from the header's total in onListWithSelection; while it is 0 the scroll
     * check page < totalCount fails, so no next page is requested.
     */
    private int totalCount = 0;

    /**
     * Both values go into the arguments bundle so they survive re-creation of the fragment;
     * onCreate reads them back under the same keys.
     */
    public static RedPacketRecordFragment newInstance(String userName, String userAvatar) {
        RedPacketRecordFragment fragment = new RedPacketRecordFragment();
        Bundle args = new Bundle();
        args.putString("user_name", userName);
        args.putString("user_avatar", userAvatar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            userName = getArguments().getString("user_name");
            userAvatar = getArguments().getString("user_avatar");
        }
    }

    /**
     * 新建presenter
     * @return
     */
    public RedPacketListContract.RedPacketListView<RedPacketListContract.RedPacketListCallback> newPresenter() {
        return new RedPacketListPresenter(0);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.rp_record_fragment;
    }

    @Override
    protected View getTargetView() {
        // Relies on getView(), so it only works once the view has been created.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.record_list);
        listView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        adapter = new RecordAdapter(context, userName, userAvatar);
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // loading allows only one next-page request at a time. It is cleared in
                // onListLoaded or onErrorReceived, or straight away when there is no network.
                if (!loading && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // page is compared with the page count: if getPageCount returned 3, scrolling
                    // fetches pages 2 and 3, after which page equals 3 and no more requests go
                    // out.
                    if (dy * dy > dx * dx && page < totalCount) {
                        // mostly vertical scroll at the last item: load the next page

                        page++;
                        // Moves the offset on by one page before the request; the reply's
                        // pageInfo.offset then replaces it in onListLoaded.
                        offset = offset + 12;
                        RedPacketInfo item = new RedPacketInfo();
                        // Item type 2 is a placeholder row added while the page loads; it is
                        // removed when the page arrives or fails, or when the network is down.
                        item.itemType = 2;
                        adapter.addItem(item);
                        loading = true;
                        if (NetworkStatusUtils.isNetworkAvailable(context)) {
                            ((RedPacketListContract.RedPacketListView) presenter).fetchList(30, offset, pageSize);
                        } else {
                            showToast(getString(R.string.no_network_connected));
                            adapter.removeItem(adapter.getItemCount() - 1);
                            loading = false;
                        }
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        ((RedPacketListContract.RedPacketListView) presenter).fetchList(20, offset, pageSize);
        showLoading();
    }

    @Override
    public BaseView getPresenter() {
        return newPresenter();
    }

    @Override
    public void onListLoaded(ArrayList<RedPacketInfo> result, PageInfo pageInfo) {
        // Keeps the paging values the presenter reports, so the next request continues from them.
        pageSize = pageInfo.pageSize;
        offset = pageInfo.offset;
        // With no request pending there is no placeholder, so items are appended as they are;
        // otherwise the placeholder at the end is removed first so it does not stay between pages.
        if (!loading) {
            adapter.addItems(result);
        } else {
            adapter.removeItem(adapter.getItemCount() - 1);
            adapter.addItems(result);
        }
        loading = false;
    }

    @Override
    public void onErrorReceived(String code, String msg) {
        hideLoading();
        if (getActivity() != null) {
            ((RPRecordActivity) getActivity()).hideProgress();
        }
        // Error code "20", the same number the initial fetch passes, shows the full error view;
        // its click shows the activity's progress and repeats that request with the current
        // offset.
        if (code.equals(String.valueOf(20))) {
            showErrorView(true, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RPRecordActivity) getActivity()).showProgress();
                    ((RedPacketListContract.RedPacketListView) presenter).fetchList(20, offset, pageSize);
                }
            });
            // Only the no-network message is also toasted here; other messages are left to the
            // error view.
            if (TextUtils.equals(getString(R.string.error_not_net_connect), msg)) {
                showToast(msg);
            }
        } else {
            // Any other code is handled as a failed next page: a non-empty message is shown and
            // the placeholder is removed if one was added.
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            }
            if (loading) {
                adapter.removeItem(adapter.getItemCount() - 1);
                loading = false;
            }
        }
    }

    @Override
    public void onListWithSelection(ArrayList<RedPacketInfo> result, RedPacketInfo selection, PageInfo pageInfo) {
        hideLoading();
        if (getActivity() != null) {
            ((RPRecordActivity) getActivity()).hideProgress();
        }
        // The selection becomes the header row, and its totalCount sets the page count that limits
        // loading on scroll.
        adapter.setHeader(selection);
        adapter.addItems(result);
        pageSize = pageInfo.pageSize;
        offset = pageInfo.offset;
        totalCount = RedPacketHelper.getInstance().getPageCount(selection.totalCount);
    }

}
