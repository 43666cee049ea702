/*
 * Fetches the settings with a GET and gives the resulting string array, or the error code and
 * message, to a SettingsView. SettingsCallback forwards either outcome only while isDetached() is
 * false.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.callback.SettingHandler;

public class SettingsPresenter extends BasePresenter<SettingsPresenter.SettingsView> {
    public void fetchSettings() {
        SettingHandler parser = new SettingHandler();
        parser.setCallback(new SettingsCallback());
        parser.sendGet("https://api.hongbao.example/api/hongbao/settings");
    }

    /**
     * Unlike the settings calls in PayPwdResetPresenter and RedPacketPresenter, this one registers
     * a callback, so this is the path whose settings results reach a view.
     */
    public class SettingsCallback implements ResultCallback<String[]> {

        @Override
        public void onSuccess(String[] results) {
            onSettingsLoaded(results);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onSettingsFailed(code, message);
        }

        public void onSettingsLoaded(String[] results) {
            if (!isDetached())
                view.onSettingsLoaded(results);
        }
    }

    public interface SettingsView {
        void onSettingsLoaded(String[] results);

        void onSettingsFailed(String code, String message);
    }
}
