/*
 * Declares a withdraw request taking card id, pay password and amount, with a callback for a
 * code-and-message result or a finished request.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.mvp.BaseView;

public interface VerifyContract {

    interface VerifyView<V> extends BaseView<V> {

        /**
         * withdraw takes two strings plus an amount string.
         */
        void withdraw(String cardId, String payPwd, String amount);
    }

    interface VerifyCallback {

        void onResultReceived(String code, String message);

        void onRequested();
    }

}
