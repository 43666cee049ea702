/*
 * Declares Alipay and WeChat order creation by amount. ProfilePresenter implements the view and
 * maps the replies: an Alipay order arrives at onResultReceived as order id and bill reference,
 * and a WeChat order at onOrderLoaded as the whole data map.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.mvp.BaseView;

import java.util.Map;

public interface ProfileContract {
    interface ProfileView<V> extends BaseView<V> {

        /**
         * ProfilePresenter passes the amount on to RechargePresenter's createAlipayOrder and
         * createWechatOrder.
         */
        void createAlipayOrder(String amount);

        void createWechatOrder(String amount);
    }

    interface ProfileCallback {

        void onResultReceived(String orderId, String billRef);

        void onErrorReceived(String code, String message);

        void onOrderLoaded(Map<String, String> data, String billRef);

        void onCodeReceived(String code, String message);
    }
}
