/*
 * Sends a payment-password reset carrying a captcha and the new password, and reports the outcome
 * to a PayPwdView; it can also fire a settings request. resetPayPwd posts the two fields through
 * SetPayPwdParser. PayPwdCallback relays either outcome to the view only while isDetached() is
 * false.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.callback.SetPayPwdParser;
import com.easemob.redpacketsdk.callback.SettingHandler;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;

public class PayPwdResetPresenter extends BasePresenter<PayPwdResetPresenter.PayPwdView> {

    public void resetPayPwd(BankInfo info) {
        SetPayPwdParser parser = new SetPayPwdParser();
        parser.setCallback(new PayPwdCallback());
        // The map is handed to sendFormPost as its field map. Captcha and payPwd are put
        // unchanged, null included.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Captcha", info.captcha);
        headers.put("PayPwd", info.payPwd);
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/payment/reset-paypwd", headers);
    }

    /**
     * Sends a settings GET without setting a callback, so no view method is called from it.
     */
    public void updateSettings() {
        LogUtil.log("SetPayPwdModel", "update setting");
        SettingHandler handler = new SettingHandler();
        handler.sendGet("https://api.hongbao.example/api/hongbao/settings");
    }

    public class PayPwdCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            onPayPwdReset(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onPayPwdResetFailed(code, message);
        }


        public void onPayPwdReset(String result) {
            if (!isDetached())
                view.onPayPwdReset(result);
        }
    }

    public interface PayPwdView {
        void onPayPwdReset(String result);

        void onPayPwdResetFailed(String code, String message);
    }

}
