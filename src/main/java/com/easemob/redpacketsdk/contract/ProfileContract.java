package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.mvp.BaseView;

import java.util.Map;

public interface ProfileContract {
    interface ProfileView<V> extends BaseView<V> {

        /**
         * ProfilePresenter passes openid to createAlipayOrder, and showFailure passes fee to
         * createWechatOrder.
         */
        void showUser(String amount);

        void showFailure(String amount);
    }

    interface ProfileCallback {

        void onResultReceived(String s, String s1);

        void onErrorReceived(String s, String s1);

        void onOrderLoaded(Map<String, String> data, String s);

        void onCodeReceived(String s, String s1);
    }
}
