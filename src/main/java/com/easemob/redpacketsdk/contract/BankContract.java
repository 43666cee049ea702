/*
 * Declares card requests (lookup by card number, binding, recharge, real-name info and the pay
 * password setting) and the callback that receives their outcomes. BankPresenter implements
 * BankView, forwards each request to BankCardBindPresenter and maps that presenter's replies onto
 * BankCallback methods.
 */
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

    interface BankCallback {
        void onResultReceived(String code, String message);

        void onBankLoaded(BankInfo bank);

        void onBankError(String message);

        void onStatusLoaded(String bankName, int cardNoLen);

        void onBankRemoved(String code, String message);

        void onCodeReceived(String code, String message);

        void onBankUpdated(String realName, String idCard);

        void onErrorReceived(String code, String message);
    }
}
