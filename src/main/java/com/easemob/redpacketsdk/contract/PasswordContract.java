package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.mvp.BaseView;

public interface PasswordContract {
    interface PasswordView<V> extends BaseView<V> {

        void requestDeviceChange();

        /**
         * PasswordPresenter forwards both strings as a device verification request.
         */
        void requestDeviceVerify(String captcha, String billRef);
    }

    interface PasswordCallback {
        void onLoadRequested();

        void onErrorReceived(String s, String s1);

        void onInfoLoaded(String s);

        void onResultReceived(String s, String s1);
    }
}
