/*
 * Bridges ChangeDevicePresenter and PasswordContract.PasswordCallback: requests go straight to the
 * inner presenter and its replies come back under other names. The value from onBillRefReceived
 * reaches onInfoLoaded, whose parameter is named billRef like the one requestDeviceVerify sends
 * with a captcha; request errors go to onErrorReceived and verify errors to onResultReceived.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.presenter.ChangeDevicePresenter;
import com.easemob.redpacketsdk.contract.PasswordContract;
import com.easemob.redpacketsdk.mvp.BasePresenter;

/**
 * Adapts ChangeDevicePresenter. requestDeviceChange starts a device change request and requestDeviceVerify starts a
 * device verification request.
 */
public class PasswordPresenter extends BasePresenter<PasswordContract.PasswordCallback>
        implements ChangeDevicePresenter.ChangeDeviceView,
        PasswordContract.PasswordView<PasswordContract.PasswordCallback> {

    private ChangeDevicePresenter api;

    public PasswordPresenter() {
        api = new ChangeDevicePresenter();
        api.attachView(this);
    }

    @Override
    public void requestDeviceChange() {
        api.requestDeviceChange();
    }

    /**
     * The new device is verified; the callback reloads. No data is passed along.
     */
    @Override
    public void onDeviceVerified() {
        view.onLoadRequested();
    }

    @Override
    public void requestDeviceVerify(String captcha, String billRef) {
        api.requestDeviceVerify(captcha, billRef);
    }

    @Override
    public void onBillRefReceived(String bankCode) {
        // The inner presenter names this value bankCode, and the callback names it billRef.
        view.onInfoLoaded(bankCode);
    }

    @Override
    public void onRequestError(String errorCode, String msg) {
        view.onErrorReceived(errorCode, msg);
    }

    @Override
    public void onVerifyError(String errorCode, String msg) {
        view.onResultReceived(errorCode, msg);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        // Clears the inner presenter with true whatever detach is; this view is cleared only for
        // true.
        api.clearView(true);
    }
}
