/*
 * Sends log text through LogPresenter and, after a reply that the log was sent, clears the error
 * log held by ErrorManager; log errors are ignored, so in that case the error log is not cleared.
 * It has no attached view of its own.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.presenter.LogPresenter;
import com.easemob.redpacketsdk.contract.SmsContract;
import com.easemob.redpacketsdk.utils.ErrorManager;

public class SmsPresenter implements LogPresenter.LogView, SmsContract.SmsView {

    private LogPresenter api;

    public SmsPresenter() {
        api = new LogPresenter();
        api.attachView(this);
    }

    @Override
    public void onLogError(String errorCode, String msg) {
    }

    @Override
    public void sendLog(String content) {
        api.sendLog(content);

    }

    @Override
    public void onLogSent(String msg) {
        ErrorManager.getInstance().clearErrorLog();
    }
}
