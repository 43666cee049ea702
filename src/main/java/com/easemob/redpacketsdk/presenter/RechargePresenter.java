/*
 * Creates payment orders for a top-up. createAlipayOrder and createWechatOrder each post only an
 * Amount to their own order endpoint. The returned string map goes to the view method for that
 * channel, and each channel has its own error method. The maps are passed on unchanged, so what
 * the view can read from them depends on the keys the handlers put there. Results are ignored once
 * the view is detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.callback.AliPayInfoHandler;
import com.easemob.redpacketsdk.callback.WxPayInfoHandler;

import java.util.HashMap;
import java.util.Map;

public class RechargePresenter extends BasePresenter<RechargePresenter.RechargeView> {
    public void createAlipayOrder(String amount) {
        AliPayInfoHandler aliPayInfoHandler = new AliPayInfoHandler();
        aliPayInfoHandler.setCallback(new AlipayCallback());

        HashMap<String, String> params = new HashMap<>();
        // The amount string is sent as given; a value such as "0" or "abc" is not rejected here.
        params.put("Amount", amount);

        aliPayInfoHandler.sendFormPost("https://rpv2.redpacket.example/api/hongbao/payment/alipay/order", params);
    }

    public void createWechatOrder(String amount) {
        WxPayInfoHandler wxPayInfoHandler = new WxPayInfoHandler();
        wxPayInfoHandler.setCallback(new WechatCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", amount);
        wxPayInfoHandler.sendFormPost("https://rpv2.redpacket.example/api/hongbao/payment/wechat/order", params);
    }

    /**
     * Relays the Alipay order map to onAlipayInfoLoaded and its errors to onAlipayError.
     */
    public class AlipayCallback implements ResultCallback<Map<String, String>> {

        @Override
        public void onSuccess(Map<String, String> result) {
            handleSuccess(result);
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onAlipayError(code, errorMsg);
            }
        }

        public void handleSuccess(Map<String, String> result) {
            if (!isDetached()) {
                view.onAlipayInfoLoaded(result);
            }
        }
    }

    /**
     * Relays the WeChat order map to onWechatInfoLoaded and its errors to onWechatError; it is
     * kept separate from AlipayCallback so the view can tell the channels apart.
     */
    public class WechatCallback implements ResultCallback<Map<String, String>> {

        @Override
        public void onSuccess(Map<String, String> result) {
            handleSuccess(result);
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onWechatError(code, errorMsg);
            }
        }

        public void handleSuccess(Map<String, String> result) {
            if (!isDetached()) {
                view.onWechatInfoLoaded(result);
            }
        }
    }

    public interface RechargeView {
        void onAlipayInfoLoaded(Map<String, String> result);

        void onAlipayError(String code, String errorMsg);

        void onWechatError(String code, String errorMsg);

        void onWechatInfoLoaded(Map<String, String> result);
    }
}
