/*
 * Loads the wallet with a GET and hands the parsed PayInfo, or the error code and message, to a
 * WalletView. WalletCallback forwards either outcome only while isDetached() is false.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.callback.PayInfoParser;

public class WalletPresenter extends BasePresenter<WalletPresenter.WalletView> {
    public void fetchWallet() {
        PayInfoParser parser = new PayInfoParser();
        parser.setCallback(new WalletCallback());
        parser.sendGet("https://api.hongbao.example/api/hongbao/wallet");
    }

    /**
     * Makes the same request as MainPresenter.fetchWallet, but failures go to onWalletFailed here
     * instead of to a generic onRequestFailed.
     */
    public class WalletCallback implements ResultCallback<PayInfo> {

        @Override
        public void onSuccess(PayInfo result) {
            onWalletLoaded(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onWalletFailed(code, message);
        }

        public void onWalletLoaded(PayInfo result) {
            if (!isDetached())
                view.onWalletLoaded(result);
        }
    }

    public interface WalletView {
        void onWalletLoaded(PayInfo payInfo);

        void onWalletFailed(String code, String message);
    }
}
