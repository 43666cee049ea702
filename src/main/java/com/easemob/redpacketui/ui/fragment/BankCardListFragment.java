/*
 * Lists the user's bank cards and lets them remove one after confirming, or add one in
 * RPBankCardActivity. initViews asks the presenter for the cards, and onBankListLoaded fills the
 * adapter and bankList or shows the empty view. Tapping a card opens a confirmation dialog and
 * saves the card's id and position. onConfirmExit sends that id for removal, and
 * onBankListRequested then drops the row from both the adapter and bankList. A successful return
 * from the add-card screen (request code 1) reloads the whole list.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.BankListContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.BankListPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.adapter.BankCardAdapter2;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * 银行卡列表页面，可添加或删除银行卡
 */
public class BankCardListFragment extends BaseFragment implements BankListContract.BankListCallback, BankCardAdapter2.OnCardSelectedListener,
                                                                  HintMessageDialog.HintMessageCallback {

    /**
     * The adapter holds the same cards in the same order, so one position indexes both the adapter
     * and bankList.
     */
    private BankCardAdapter2 adapter;
    private LinearLayout emptyView;
    /**
     * Set only by onBankListLoaded, and only when the list it receives is non-empty.
     */
    private ArrayList<BankInfo> bankList;
    /**
     * Card id and list position of the card picked for removal. removePosition stays -1 until a
     * card is picked, and onBankListRequested skips the row removal while it is -1.
     */
    private String pendingBankId = "";
    private int removePosition = -1;

    public static BankCardListFragment newInstance() {
        return new BankCardListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_card_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        emptyView = (LinearLayout) view.findViewById(R.id.layout_empty_view);
        view.findViewById(R.id.btn_add_card).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchBindCard();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bankcard_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BankCardAdapter2(context);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        ((BankListContract.BankListView) presenter).loadCards();
        showLoading();
    }

    public BankListContract.BankListView<BankListContract.BankListCallback> createPresenter() {
        return new BankListPresenter();
    }

    @Override
    public BaseView getPresenter() {
        // Builds a new BankListPresenter on each call rather than returning a stored one.
        return createPresenter();
    }

    @Override
    public void onBankListRequested() {
        hideLoading();
        showToast(context.getString(R.string.msg_remove_bankcard_success));
        // Runs after the presenter confirms a removal. Example: with three cards and
        // removePosition 1, the middle card leaves both the adapter and bankList, so their indexes
        // stay aligned. The empty view appears only when the last card is gone.
        if (removePosition != -1) {
            adapter.removeCard(removePosition);
            bankList.remove(removePosition);
            if (bankList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCardSelected(BankInfo bankInfo, int position) {
        // Both values are stored right after the dialog is shown, before the user answers. onConfirmExit
        // and onBankListRequested read them later.
        HintMessageDialog hintMessageDialog = HintMessageDialog.newInstance(
            getString(R.string.msg_you_are_remove_bankcard), 102);
        hintMessageDialog.setCallback(this);
        if (getActivity() != null) {
            hintMessageDialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
        }
        removePosition = position;
        pendingBankId = bankInfo.cardId;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public void onErrorReceived(String errorCode, String reason) {
        hideLoading();
        // Error code "100" gets a hint dialog showing the reason, and any other code is shown as a
        // toast.
        if (errorCode.equals("100")) {
            HintMessageDialog hintMessageDialog = HintMessageDialog.newInstance(reason, 100);
            if (getActivity() != null) {
                hintMessageDialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
            }
        } else {
            showToast(reason);
        }

    }

    @Override
    public void onResultReceived(String bankCardNo, String extra) {
        showToast(extra);
        hideLoading();
        if (getActivity() != null) {
            ((RPChangeActivity) getActivity()).hideProgress();
        }
        // The error view's retry button reloads the cards. The result comes back through
        // onBankListLoaded, which hides the activity's progress again.
        showErrorView(true, "", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RPChangeActivity) getActivity()).showProgress();
                ((BankListContract.BankListView) presenter).loadCards();
            }
        });

    }

    @Override
    public void onBankListLoaded(ArrayList<BankInfo> lists) {
        hideLoading();
        if (getActivity() != null) {
            ((RPChangeActivity) getActivity()).hideProgress();
        }
        // A null or empty list only reveals the empty view, and the adapter and bankList keep what
        // they already held.
        if (lists != null && lists.size() != 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
            adapter.setCards(lists);
            bankList = lists;
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached when the removal dialog is confirmed. It sends the card id saved in onCardSelected,
     * and the outcome arrives in onBankListRequested or an error callback.
     */
    @Override
    public void onConfirmExit() {
        ((BankListContract.BankListView) presenter).removeCard(pendingBankId);
        showLoading();
    }

    @Override
    public void onNetworkRetry() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches launchBindCard, so a cancelled bind or any other request leaves
        // the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            reloadBankList();
        }
    }

    @Override
    public void onDestroy() {
        // Like several callbacks here, this casts the host to RPChangeActivity, so the fragment
        // must be hosted by that activity.
        super.onDestroy();
        ((RPChangeActivity) getActivity()).hideProgress();
    }

    public void launchBindCard() {
        Intent intent = new Intent(context, RPBankCardActivity.class);
        // Tag 5 is the value that makes BindBankCardFragment compare the new card against a card
        // list before binding, and the currently loaded bankList goes along for that check.
        intent.putExtra("bind_from_tag", 5);
        intent.putExtra("extra_bank_list_info", bankList);
        startActivityForResult(intent, 1);
    }

    public void reloadBankList() {
        ((BankListContract.BankListView) presenter).loadCards();
        showLoading();
    }
}
