/*
 * Forwards Alipay and WeChat order creation to RechargePresenter and turns each order map into
 * callback arguments. An Alipay reply yields the order id under key "order" and the bill reference
 * under "billRef" and goes to onResultReceived; a WeChat reply passes its whole map plus its
 * billRef to onOrderLoaded. A key missing from the map yields null for that argument, since
 * Map.get returns null for an absent key.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.presenter.RechargePresenter;
import com.easemob.redpacketsdk.contract.ProfileContract;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.Map;

/**
 * Adapts RechargePresenter. createAlipayOrder and createWechatOrder start the two order requests.
 */
public class ProfilePresenter extends BasePresenter<ProfileContract.ProfileCallback>
        implements RechargePresenter.RechargeView,
        ProfileContract.ProfileView<ProfileContract.ProfileCallback> {

    private RechargePresenter api;

    public ProfilePresenter() {
        api = new RechargePresenter();
        api.attachView(this);
    }

    @Override
    public void createWechatOrder(String amount) {
        api.createWechatOrder(amount);
    }

    /**
     * Alipay order errors go to onCodeReceived, WeChat ones to onErrorReceived.
     */
    @Override
    public void onAlipayError(String errorCode, String msg) {
        view.onCodeReceived(errorCode, msg);
    }

    @Override
    public void createAlipayOrder(String amount) {
        api.createAlipayOrder(amount);
    }

    @Override
    public void onWechatError(String errorCode, String msg) {
        view.onErrorReceived(errorCode, msg);
    }

    @Override
    public void onWechatInfoLoaded(Map<String, String> data) {
        String billRef = data.get("billRef");
        // The map itself is passed on, so every WeChat order field reaches the callback, with
        // billRef also given on its own.
        view.onOrderLoaded(data, billRef);

    }

    @Override
    public void onAlipayInfoLoaded(Map<String, String> data) {
        String orderId = data.get("order");
        String billRef = data.get("billRef");
        view.onResultReceived(orderId, billRef);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        api.clearView(true);
    }
}
