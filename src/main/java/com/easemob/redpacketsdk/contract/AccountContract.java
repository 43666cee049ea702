package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface AccountContract {


    interface AccountView<V> extends BaseView<V> {

        void updateSettings();

        void bindCard(BankInfo bank);

        void verifyBindCard(BankInfo bank);

    }

    /**
     * Errors come either as one message through onAccountError or as a code and message through
     * onErrorReceived.
     */
    interface AccountCallback {

        void onResultReceived(String s, String s1);

        void onAccountError(String s);

        void onErrorReceived(String s, String s1);

        void onAccountLoaded(String s);
    }
}
