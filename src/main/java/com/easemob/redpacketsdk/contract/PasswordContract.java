/*
 * Declares device change and captcha verification requests; PasswordPresenter implements them over
 * ChangeDevicePresenter and reports the bill reference, errors and a reload request through the
 * callback.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.mvp.BaseView;

public interface PasswordContract {
    interface PasswordView<V> extends BaseView<V> {

        void requestDeviceChange();

        void requestDeviceVerify(String captcha, String billRef);
    }

    interface PasswordCallback {
        void onLoadRequested();

        void onErrorReceived(String code, String message);

        void onInfoLoaded(String billRef);

        void onResultReceived(String code, String message);
    }
}
