/*
 * Runs card binding with an SMS code in two steps. bindCard posts the card owner's details to the
 * bind-request endpoint. verifyBindCard posts the same four details plus BillRef and Captcha to
 * the verify endpoint. Nothing in this class writes billRef or captcha, so the caller fills them
 * in on the BankInfo between the two calls; the presenter keeps nothing between them.
 * updateSettings fetches settings with no callback. Each callback forwards to PhoneCaptchaView
 * only while the view is attached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.callback.BindCardCallback;
import com.easemob.redpacketsdk.callback.BindVerifyCallback;
import com.easemob.redpacketsdk.callback.SettingHandler;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;

public class PhoneCaptchaPresenter extends BasePresenter<PhoneCaptchaPresenter.PhoneCaptchaView> {

    /**
     * This uses the same endpoint and form fields as BankCardBindPresenter.bindCard, but its
     * result goes to onBindInfoLoaded or onBindInfoError.
     */
    public void bindCard(BankInfo bankInfo) {
        BindCardCallback bindCardCallback = new BindCardCallback();
        bindCardCallback.setCallback(new BindInfoCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.idCard);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phone);

        bindCardCallback.sendFormPost("https://rpv2.redpacket.example/api/hongbao/payment/bindcard-request", params);
    }

    public void verifyBindCard(BankInfo bankInfo) {
        BindVerifyCallback bindVerifyCallback = new BindVerifyCallback();
        bindVerifyCallback.setCallback(new CaptchaCallback());
        // The first four fields repeat bindCard's, so the same BankInfo can be reused once billRef
        // and captcha are set; a null in either is sent as a null map value.
        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.idCard);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phone);
        params.put("BillRef", bankInfo.billRef);
        params.put("Captcha", bankInfo.captcha);

        bindVerifyCallback.sendFormPost("https://rpv2.redpacket.example/api/hongbao/payment/bindcard-verify", params);
    }

    public void updateSettings() {
        LogUtil.log("PhoneCaptchaModel", "update setting");
        // No callback is attached, so no PhoneCaptchaView method is called for this request.
        SettingHandler settingHandler = new SettingHandler();
        settingHandler.sendGet("https://rpv2.redpacket.example/api/hongbao/settings");
    }

    private class BindInfoCallback implements ResultCallback<String> {
        @Override
        public void onSuccess(String result) {
            handleSuccess(result);
        }

        public void handleSuccess(String result) {
            if (!isDetached()) {
                view.onBindInfoLoaded(result);
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onBindInfoError(code, errorMsg);
            }
        }
    }

    /**
     * Reports the verify step's outcome through onCaptchaSent and onCaptchaError.
     */
    private class CaptchaCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleSuccess(result);
        }

        public void handleSuccess(String result) {
            if (!isDetached()) {
                view.onCaptchaSent(result);
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onCaptchaError(code, errorMsg);
            }
        }
    }

    public interface PhoneCaptchaView {

        void onBindInfoLoaded(String result);

        void onBindInfoError(String errorCode, String errorMsg);

        void onCaptchaSent(String result);

        void onCaptchaError(String errorCode, String errorMsg);
    }
}
