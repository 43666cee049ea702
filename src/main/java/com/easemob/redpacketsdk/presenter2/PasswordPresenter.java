package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.presenter.ChangeDevicePresenter;
import com.easemob.redpacketsdk.contract.PasswordContract;
import com.easemob.redpacketsdk.mvp.BasePresenter;

/**
 * Adapts ChangeDevicePresenter. showLoading starts a device change request and showResult starts a
 * device verification request.
 */
public class PasswordPresenter extends BasePresenter<PasswordContract.PasswordCallback>
        implements ChangeDevicePresenter.ChangeDeviceView,
        PasswordContract.PasswordView<PasswordContract.PasswordCallback> {

    private ChangeDevicePresenter api;

    public PasswordPresenter() {
        api = new ChangeDevicePresenter();
        api.setCallback(this);
    }

    @Override
    public void showLoading() {
        api.requestDeviceChange();
    }

    /**
     * The api asks the callback to reload. No data is passed along.
     */
    @Override
    public void loadPassword() {
        view.onLoadRequested();
    }

    @Override
    public void showResult(String userName, String s) {
        api.requestDeviceVerify(userName, s);
    }

    @Override
    public void notifyInfo(String bankCode) {
        view.onInfoLoaded(bankCode);
    }

    @Override
    public void notifyError(String errorCode, String msg) {
        view.onErrorReceived(errorCode, msg);
    }

    @Override
    public void notifyResult(String errorCode, String msg) {
        view.onResultReceived(errorCode, msg);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        api.release();
    }
}
