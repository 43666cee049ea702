/*
 * Adapts a PhoneCaptchaPresenter to the AccountContract view. It creates that inner presenter and
 * attaches itself as its view. Card binding, verification and settings requests go to the inner
 * presenter, and each of its four callbacks is relayed to one view method. clearView clears this
 * presenter and then the inner one.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.contract.AccountContract;
import com.easemob.redpacketsdk.presenter.PhoneCaptchaPresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

public class BankCardPresenter extends BasePresenter<AccountContract.AccountCallback> implements PhoneCaptchaPresenter.PhoneCaptchaView,AccountContract.AccountView<AccountContract.AccountCallback> {

    private PhoneCaptchaPresenter bankCardModel;

    public BankCardPresenter() {
        bankCardModel = new PhoneCaptchaPresenter();
        bankCardModel.attachView(this);
    }

    @Override
    public void updateSettings() {
        // The shared RedPacketConfig loading flag is set before the request is handed on.
        RedPacketConfig.getInstance().setLoading(true);
        bankCardModel.updateSettings();
    }

    @Override
    public void bindCard(BankInfo bankInfo) {
        bankCardModel.bindCard(bankInfo);
    }

    @Override
    public void onBindInfoLoaded(String message) {
        // A successful bind-info message reaches the view through onAccountError, and the error
        // pair below goes through onResultReceived.
        view.onAccountError(message);
    }

    @Override
    public void onBindInfoError(String code, String message) {
        view.onResultReceived(code,message);
    }

    @Override
    public void clearView(boolean viewDetached) {
        super.clearView(viewDetached);
        // The inner presenter is always cleared with true, whatever viewDetached was passed here.
        bankCardModel.clearView(true);
    }

    @Override
    public void verifyBindCard(BankInfo bankInfo) {
        bankCardModel.verifyBindCard(bankInfo);
    }

    @Override
    public void onCaptchaSent(String message) {
        view.onAccountLoaded(message);
    }

    @Override
    public void onCaptchaError(String code, String message) {
        view.onErrorReceived(code,message);
    }
}
