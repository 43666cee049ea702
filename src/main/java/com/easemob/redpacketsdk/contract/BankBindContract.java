/*
 * Declares requests to reset a pay password with a card and to update settings, plus a callback
 * for a code-and-message result or a finished request.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface BankBindContract {

    interface BankBindView<V> extends BaseView<V> {
        void resetPayPwd(BankInfo bank);

        void updateSettings();
    }

    interface BankBindCallback {
        void onResultReceived(String code, String message);

        void onRequested();
    }
}
