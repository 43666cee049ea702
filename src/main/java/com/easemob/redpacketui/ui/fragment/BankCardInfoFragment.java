/*
 * Walks the user down three lists to complete the withdraw card: provinces load first, a picked
 * province loads its cities, a picked city loads that bank's branches, and a picked branch enables
 * confirm. Each load shows the loading layer until the presenter answers through the matching
 * callback, which shows the new list via showList and sets level. Confirm sends the completed
 * WithdrawInfo; on success this screen is popped and the target fragment asked for the pay
 * password. Errors and other results only hide loading and toast the message.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.contract.WithdrawContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.WithdrawPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.adapter.BankCityAdapter;
import com.easemob.redpacketui.callback.RecyclerItemTouchListener;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.util.MoneyFormatter;

import java.util.ArrayList;

/**
 * Completes the withdraw card's details before a first withdraw: the user picks its province,
 * city and branch from the lists, and once they are saved the target fragment asks for the pay
 * password.
 */
public class BankCardInfoFragment extends BaseFragment implements WithdrawContract.WithdrawCallback,
        RecyclerItemTouchListener.OnItemClickListener, View.OnClickListener {

    public interface BankCardInfoCallback {
        void showPasswordDialog();
    }

    /**
     * Level markers: each is passed to the presenter with its load call, and showList stores it as
     * level and gives it to the adapter.
     */
    private static final int PROVINCES = 276;
    private static final int CITIES = 286;
    private static final int BRANCHES = 296;
    private WithdrawInfo withdrawInfo;
    private RecyclerView listView;
    private BankCityAdapter adapter;
    private TextView placeView;
    private View confirmButton;
    /**
     * Kept from the province pick because loadBranches needs it again along with the city's
     * number.
     */
    private String provinceNo = "";
    /** Which list shows: provinces, cities or branches. */
    private int level;

    public static BankCardInfoFragment newInstance(WithdrawInfo withdrawInfo) {
        BankCardInfoFragment fragment = new BankCardInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("withdraw_info", withdrawInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_bank_card_info;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The arguments are read here, after the view exists, and the picks below write into this
        // same object.
        withdrawInfo = getArguments().getParcelable("withdraw_info");
        ((TextView) view.findViewById(R.id.tv_card_info_bank)).setText(String.format(getString(R.string.withdraw_bankcard_name),
                withdrawInfo.bankName, MoneyFormatter.formatBankCardNo(withdrawInfo.cardNo)));
        placeView = (TextView) view.findViewById(R.id.tv_card_info_place);
        confirmButton = view.findViewById(R.id.btn_card_info_confirm);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        listView = (RecyclerView) view.findViewById(R.id.card_info_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addOnItemTouchListener(new RecyclerItemTouchListener(context, this));
        ((WithdrawContract.WithdrawView) presenter).loadProvinces(PROVINCES);
        showLoading();
    }

    private void showList(ArrayList<BankInfo> banks, int type) {
        hideLoading();
        // level follows the list shown, so onItemClick treats a tap by the list on screen.
        level = type;
        adapter = new BankCityAdapter(type);
        adapter.setBanks(banks);
        listView.setAdapter(adapter);
    }

    @Override
    public void onProvincesLoaded(ArrayList<BankInfo> provinces) {
        showList(provinces, PROVINCES);
    }

    @Override
    public void onCitiesLoaded(ArrayList<BankInfo> cities) {
        showList(cities, CITIES);
    }

    @Override
    public void onBranchesLoaded(ArrayList<BankInfo> branches, String bankName) {
        showList(branches, BRANCHES);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores taps before any list has arrived and positions outside the list.
        if (adapter == null || position < 0 || position >= adapter.getBankCount()) {
            return;
        }
        BankInfo picked = adapter.getBanks().get(position);
        if (level == PROVINCES) {
            withdrawInfo.province = picked.provinceName;
            provinceNo = picked.provinceNo;
            ((WithdrawContract.WithdrawView) presenter).loadCities(provinceNo, CITIES);
            showLoading();
        } else if (level == CITIES) {
            withdrawInfo.city = picked.cityName;
            ((WithdrawContract.WithdrawView) presenter).loadBranches(provinceNo, picked.cityNo, withdrawInfo.bankName, BRANCHES);
            showLoading();
        } else {
            withdrawInfo.bankBranchName = picked.branchName;
            withdrawInfo.bankBranchCode = picked.branchNo;
            // Confirm opens only once a branch is picked.
            confirmButton.setEnabled(true);
        }
        // Shows the picks so far as province, city and branch joined by spaces.
        placeView.setText(withdrawInfo.province + " " + withdrawInfo.city + " " + withdrawInfo.bankBranchName);
    }

    @Override
    public void onClick(View v) {
        ((WithdrawContract.WithdrawView) presenter).updateCardInfo(withdrawInfo);
        showLoading();
    }

    @Override
    public void onBankListRequested() {
        hideLoading();
        // The target is read before going back, so the callback is in hand when this screen is
        // popped; the password dialog then opens over the earlier screen.
        BankCardInfoCallback callback = (BankCardInfoCallback) getTargetFragment();
        getActivity().onBackPressed();
        callback.showPasswordDialog();
    }

    @Override
    public void onErrorReceived(String code, String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onResultReceived(String code, String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    protected View getTargetView() {
        // Safe to call getView here, as the base only asks while a view exists.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public BaseView getPresenter() {
        // A new presenter for each fragment; the base attaches and clears it.
        return new WithdrawPresenter();
    }
}
