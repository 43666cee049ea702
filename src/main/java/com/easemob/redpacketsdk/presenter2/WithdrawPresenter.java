/*
 * Drives province, city and branch lookups plus a card info update through BankCardPresenter. List
 * replies arrive through onBankListLoaded, which cannot tell which lookup they answer, so the
 * status given with each request is stored and read when the list arrives: 276 goes to provinces,
 * 286 to cities, 296 to branches. Branch names first lose a shared prefix. Only one status is
 * held, so overlapping lookups are routed by whichever status was set last.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.presenter.BankCardPresenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.contract.WithdrawContract;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.ArrayList;

public class WithdrawPresenter extends BasePresenter<WithdrawContract.WithdrawCallback>
        implements BankCardPresenter.BankCardView,
        WithdrawContract.WithdrawView<WithdrawContract.WithdrawCallback> {

    /**
     * Last status passed to a lookup; it starts at 0, which matches no routed value, so a list
     * arriving before any lookup produces no callback.
     */
    private int status;
    private BankCardPresenter api;

    public WithdrawPresenter() {
        api = new BankCardPresenter();
        api.attachView(this);
    }

    @Override
    public void loadBranches(String province, String city, String bankName, int status) {
        api.loadBranches(province, city, bankName);
        // status is set after the request starts, so a reply delivered inside loadBranches
        // still sees the old status.
        this.status = status;
    }

    @Override
    public void updateCardInfo(WithdrawInfo withdraw) {
        api.updateCardInfo(withdraw);
    }

    @Override
    public void onSuccess() {
        view.onBankListRequested();
    }

    @Override
    public void loadProvinces(int status) {
        api.loadProvinces();
        this.status = status;
    }

    @Override
    public void loadCities(String provinceNo, int status) {
        api.loadCities(provinceNo);
        this.status = status;
    }

    @Override
    public void onError(String errorCode, String msg) {
        view.onResultReceived(errorCode, msg);
    }

    @Override
    public void onFailed(String errorCode, String msg) {
        view.onErrorReceived(errorCode, msg);
    }

    @Override
    public void onBankListLoaded(ArrayList<BankInfo> bankCards) {
        String selectedName = "";

        // Empty lists and status 266 produce no callback at all.
        if (bankCards.size() > 0 && status != 266) {

            if (status == 276) {
                view.onProvincesLoaded(bankCards);
            } else if (status == 286) {
                view.onCitiesLoaded(bankCards);
            } else if (status == 296) {
                // 去掉各银行名称中共同的“公司”前缀
                String firstBank = bankCards.get(0).bankName;
                // The prefix is cut from the first name only and ends after 公司: for a first name
                // 甲公司乙 it is 甲公司, and every name has it removed, so 甲公司丙 becomes 丙. If the first
                // name ends right at 公司, selectedName stays empty and all names are left as they
                // are.
                int startServantBank = firstBank.indexOf("公司");
                if (firstBank.contains("公司")) {
                    if (firstBank.length() > startServantBank + 2)
                        selectedName = firstBank.substring(0, startServantBank + 2);
                    for (int i = 0; i < bankCards.size(); i++) {
                        String name = bankCards.get(i).bankName;
                        bankCards.get(i).bankName = name.replace(selectedName, "");
                    }
                }
                view.onBranchesLoaded(bankCards, selectedName);
            }
        }
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        api.clearView(true);
    }
}
