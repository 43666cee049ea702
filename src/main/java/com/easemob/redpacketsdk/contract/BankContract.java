package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface BankContract {
    interface BankView<V> extends BaseView<V> {
        void loadCardInfo(String bankCardNo);

        void bindCard(BankInfo bank);

        void recharge(BankInfo bank, String amount);

        void loadRealnameInfo();

        void updatePayPwdSettings();
    }

    /**
     * Several results share a (code, message) shape. BankPresenter decides which api event reaches
     * which method.
     */
    interface BankCallback {
        void onResultReceived(String s, String s1);

        void onBankLoaded(BankInfo bank);

        void onBankError(String s);

        void onStatusLoaded(String s, int status);

        void onBankRemoved(String s, String s1);

        void onCodeReceived(String s, String s1);

        void onBankUpdated(String s, String s1);

        void onErrorReceived(String s, String s1);
    }
}
