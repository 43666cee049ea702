package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.mvp.BaseView;

public interface PasswordContract {
    interface PasswordView<V> extends BaseView<V> {

        void showLoading();

        /**
         * PasswordPresenter forwards both strings as a device verification request.
         */
        void showResult(String captcha, String billRef);
    }

    interface PasswordCallback {
        void onLoadRequested();

        void onErrorReceived(String s, String s1);

        void onInfoLoaded(String s);

        void onResultReceived(String s, String s1);
    }
}
