/*
 * Pairs a view interface of account requests (settings update, card binding and verifying that
 * binding) with a callback interface that receives results, errors and loaded account messages.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface AccountContract {


    interface AccountView<V> extends BaseView<V> {

        void updateSettings();

        void bindCard(BankInfo bank);

        void verifyBindCard(BankInfo bank);

    }

    interface AccountCallback {

        void onResultReceived(String code, String message);

        void onAccountError(String s);

        void onErrorReceived(String code, String message);

        void onAccountLoaded(String message);
    }
}
