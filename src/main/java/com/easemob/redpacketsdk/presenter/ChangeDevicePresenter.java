/*
 * Handles a device change in two requests. requestDeviceChange posts with no parameters and, on
 * success, takes a billRef from the response map and hands it to the view. requestDeviceVerify
 * then posts a captcha together with a billRef. The presenter does not store the billRef, so it
 * has to come back in through requestDeviceVerify's argument. Failures of the two steps go to
 * different view methods, onRequestError and onVerifyError.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.callback.SendSmsParser;
import com.easemob.redpacketsdk.callback.VerifySmsHandler;

import java.util.HashMap;
import java.util.Map;

public class ChangeDevicePresenter extends BasePresenter<ChangeDevicePresenter.ChangeDeviceView> {

    public void requestDeviceVerify(String captcha, String billRef) {
        VerifySmsHandler verifySmsHandler = new VerifySmsHandler();
        verifySmsHandler.setCallback(new ChangeDeviceCallback());

        // Both values are sent as given; an empty captcha or billRef is not rejected here.
        Map<String, String> params = new HashMap<>();
        params.put("Captcha", captcha);
        params.put("BillRef", billRef);
        verifySmsHandler.sendFormPost("https://rpv2.redpacket.example/api/hongbao/payment/change-device-verify", params);
    }

    public void requestDeviceChange() {
        SendSmsParser sendSmsParser = new SendSmsParser();
        sendSmsParser.setCallback(new VerifyRequestCallback());

        // No form parameters are sent; the null is cast to Map so that its static type selects the
        // Map-taking sendFormPost.
        sendSmsParser.sendFormPost("https://rpv2.redpacket.example/api/hongbao/payment/change-device-request", (Map<String, String>)null);
    }

    public class ChangeDeviceCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleSuccess(result);
        }

        /**
         * The result string is discarded; only the fact of success reaches the view.
         */
        public void handleSuccess(String result) {
            if (!isDetached()) {
                view.onDeviceVerified();
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onVerifyError(code, errorMsg);
            }
        }
    }

    public class VerifyRequestCallback implements ResultCallback<HashMap<String, String>> {

        @Override
        public void onSuccess(HashMap<String, String> result) {
            handleSuccess(result);
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onRequestError(code, errorMsg);
            }
        }

        /**
         * A null result map would throw NullPointerException here. If the map has no "billRef"
         * key, get returns null and that null is passed to the view. The key read is lower camel
         * case, while the form field sent later is "BillRef".
         */
        public void handleSuccess(HashMap<String, String> result) {
            if (!isDetached()) {
                String billRef = result.get("billRef");
                view.onBillRefReceived(billRef);
            }
        }
    }

    public interface ChangeDeviceView {
        void onBillRefReceived(String billRef);

        void onRequestError(String code, String errorMsg);

        void onVerifyError(String code, String errorMsg);

        void onDeviceVerified();
    }
}
