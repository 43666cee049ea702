/*
 * Declares bank branch, province and city lookups plus a card info update. WithdrawPresenter in
 * presenter2 implements the view over BankCardPresenter, so the three lookups share one list
 * reply; onBranchesLoaded also gets the common name prefix stripped from each entry, and
 * onBankListRequested is fired by the inner presenter's onSuccess reply.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

import java.util.ArrayList;

public interface WithdrawContract {
    interface WithdrawView<V> extends BaseView<V> {
        /**
         * WithdrawPresenter passes on the three strings, and keeps status to choose
         * where the bank list reply goes.
         */
        void loadBranches(String province, String city, String bankName, int status);

        void updateCardInfo(WithdrawInfo withdraw);

        void loadProvinces(int status);

        void loadCities(String provinceNo, int status);
    }

    interface WithdrawCallback {
        void onErrorReceived(String code, String message);

        void onProvincesLoaded(ArrayList<BankInfo> cards);

        void onBranchesLoaded(ArrayList<BankInfo> cards, String cardName);

        void onBankListRequested();

        void onCitiesLoaded(ArrayList<BankInfo> cards);

        void onResultReceived(String code, String message);
    }

}
