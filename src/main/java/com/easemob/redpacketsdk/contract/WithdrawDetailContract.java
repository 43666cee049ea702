/*
 * Declares balance and bank card loads. WithdrawDetailPresenter delivers the balance both as text
 * and as the full WithdrawInfo, and reports the card either through onWithdrawSuccess or as an
 * integer code through onStatusCode.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface WithdrawDetailContract {
    interface WithdrawDetailView<V> extends BaseView<V> {
        void loadBalance();

        void loadBankCard();
    }

    interface WithdrawDetailCallback {

        void onErrorReceived(String code, String message);

        void onStatusCode(int status);

        void onInfoLoaded(String balance);

        void onResultReceived(String code, String message);

        void onWithdrawLoaded(WithdrawInfo withdraw);

        void onWithdrawSuccess(WithdrawInfo withdraw);
    }
}
