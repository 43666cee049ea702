/*
 * Bridges the login contract to an inner SettingsPresenter: fetch requests are forwarded to it,
 * and its success or failure callbacks come back here and are relayed to this presenter's view.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.contract.LoginContract;
import com.easemob.redpacketsdk.presenter.SettingsPresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

public class BalancePresenter extends BasePresenter<LoginContract.LoginCallback> implements SettingsPresenter.SettingsView, LoginContract.LoginView<LoginContract.LoginCallback> {

    private SettingsPresenter model;

    public BalancePresenter(){

        model = new SettingsPresenter();
        model.attachView(this);
    }

    /**
     * 获取所有设置的信息
     */
    @Override
    public void fetchSettings() {
        model.fetchSettings();
    }

    @Override
    public void onSettingsLoaded(String[] strings) {
        // The loaded strings are dropped, so the view only learns that the request finished.
        view.onRequested();
    }

    @Override
    public void onSettingsFailed(String errorCode, String errorMsg) {
        view.onResultReceived(errorCode, errorMsg);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        // The inner model is always fully detached, whatever detach says.
        model.clearView(true);
    }
}
