/*
 * Shows a user's red packet records in a RecyclerView with a header item and loads more pages as
 * the list is scrolled. initViews issues the first fetchList, which is answered by
 * onListWithSelection with the header, the first items and the page count. Reaching the last item
 * while scrolling vertically adds a footer item and fetches the next page, which onListLoaded
 * appends after removing the footer. page, offset, pageSize, totalPages and loadingMore are shared
 * by the scroll listener and the callbacks. Error code "20" shows a retry view; other errors show
 * a toast and drop the footer.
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

/**
 * The host must be RPRecordActivity, because the error and list callbacks cast getActivity() to it
 * to hide or show its progress.
 */
public class RecordListFragment extends BaseFragment implements RedPacketListContract.RedPacketListCallback {

    private RecordAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * Counts from 1 and is compared against totalPages. Because totalPages stays 0 until
     * onListWithSelection, no further page is requested before the first result.
     */
    private int page = 1;
    private int offset = 0;
    /**
     * The starting value is replaced by pageInfo.pageSize after each successful load.
     */
    private int pageSize = 12;
    private int totalPages = 0;
    private boolean loadingMore;
    private String userName;
    private String userAvatar;

    /**
     * Stores name and avatar as arguments. onCreate reads them back, and they are passed to
     * RecordAdapter.
     */
    public static RecordListFragment newInstance(String userName, String avatar) {
        RecordListFragment fragment = new RecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        bundle.putString("user_avatar", avatar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_record_fragment;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.record_list);
        recyclerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(context);
        adapter = new RecordAdapter(context, userName, userAvatar);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page when the last item is reached while scrolling vertically
                if (!loadingMore && manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                        && dy * dy > dx * dx && page < totalPages) {
                    page++;
                    // The offset steps by 12 here, and onListLoaded then overwrites it with the
                    // server's pageInfo.offset.
                    offset += 12;
                    // This item is a loading footer. onListLoaded or a failed load removes the last
                    // item while loadingMore is set, and the flag blocks further requests until then.
                    RedPacketInfo footInfo = new RedPacketInfo();
                    footInfo.itemType = 2;
                    adapter.addItem(footInfo);
                    loadingMore = true;
                    // Without a network the footer is removed and the flag cleared at once, so a
                    // later scroll can try again.
                    if (NetworkStatusUtils.isNetworkAvailable(context)) {
                        ((RedPacketListContract.RedPacketListView) presenter).fetchList(30, offset, pageSize);
                    } else {
                        showToast(getString(R.string.no_network_connected));
                        adapter.removeItem(adapter.getItemCount()-1);
                        loadingMore = false;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.setAdapter(adapter);

        ((RedPacketListContract.RedPacketListView) presenter).fetchList(20, offset, pageSize);
        showLoading();
    }

    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public void onErrorReceived(String code, String errorMsg) {
        hideLoading();
        if (getActivity() != null) {
            ((RPRecordActivity) getActivity()).hideProgress();
        }
        // The code is compared as the string "20". The retry view repeats the first request with
        // the current offset, and the toast appears only when the message equals the no-network
        // text.
        if (code.equals(String.valueOf(20))) {
            showErrorView(true, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RPRecordActivity) getActivity()).showProgress();
                    ((RedPacketListContract.RedPacketListView) presenter).fetchList(20,
                            offset, pageSize);
                }
            });
            if (TextUtils.equals(getString(R.string.error_not_net_connect), errorMsg)) {
                showToast(errorMsg);
            }
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                showToast(errorMsg);
            }
            // On other errors, a footer added by onScrolled is removed so the next scroll can
            // retry.
            if (loadingMore) {
                adapter.removeItem(adapter.getItemCount()-1);
                loadingMore = false;
            }
        }
    }

    @Override
    public void onListLoaded(ArrayList<RedPacketInfo> list, PageInfo pageInfo) {
        // Server values replace pageSize and offset. When loadingMore is set, the footer is the
        // last item and is removed before the new items are appended.
        pageSize = pageInfo.pageSize;
        offset = pageInfo.offset;
        if (!loadingMore) {
            adapter.addItems(list);
        } else {
            adapter.removeItem(adapter.getItemCount()-1);
            adapter.addItems(list);
        }
        loadingMore = false;
    }

    @Override
    public void onListWithSelection(ArrayList<RedPacketInfo> list, RedPacketInfo selectedInfo,
                                    PageInfo pageInfo) {
        hideLoading();
        if (getActivity() != null) {
            ((RPRecordActivity) getActivity()).hideProgress();
        }
        // selectedInfo is the header, set before the list is added. totalPages then comes from getPageCount
        // on its sessionId and gates paging in onScrolled.
        adapter.setHeader(selectedInfo);
        adapter.addItems(list);
        pageSize = pageInfo.pageSize;
        offset = pageInfo.offset;
        // The page count is derived from selectedInfo.totalCount, so selectedInfo must be non-null
        // here.
        totalPages = RedPacketHelper.getInstance().getPageCount(selectedInfo.totalCount);
    }

    public RedPacketListContract.RedPacketListView<RedPacketListContract.RedPacketListCallback> createPresenter() {
        // Built through getPresenter. The argument is passed as given.
        return new RedPacketListPresenter(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userName = getArguments().getString("user_name");
            userAvatar = getArguments().getString("user_avatar");
        }
    }
}
