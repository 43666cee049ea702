package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.mvp.BaseView;

public interface CodeContract {
    interface CodeView<V> extends BaseView<V> {

        void queryRealNameInfo();

        void uploadIdPhoto(String front, String back);
    }

    /**
     * onFailure takes a single message. The other three take a pair of strings.
     */
    interface CodeCallback {
        void onFailure(String s);

        void onResultReceived(String s, String s1);

        void onErrorReceived(String s, String s1);

        void onCodeReceived(String s, String s1);
    }
}
