package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.mvp.BaseView;

public interface VerifyContract {

    interface VerifyView<V> extends BaseView<V> {

        /**
         * showVerify takes two strings plus a device string.
         */
        void showVerify(String s, String s1, String device);
    }

    interface VerifyCallback {

        void onResultReceived(String s, String s1);

        void onRequested();
    }

}
