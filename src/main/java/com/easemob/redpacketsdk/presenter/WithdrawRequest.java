/*
 * Presenter for withdrawing funds to a bound card. withdraw posts the amount, card id and pay
 * password as form fields through a new WithdrawHandler. WithdrawListener forwards the outcome to
 * the attached view unless the presenter is detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.callback.WithdrawHandler;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.HashMap;

public class WithdrawRequest extends BasePresenter<WithdrawRequest.WithdrawCallback> {

    public void withdraw(String cardId, String payPwd, String amt) {
        WithdrawHandler handler = new WithdrawHandler();
        handler.setCallback(new WithdrawListener());
        HashMap<String, String> params = new HashMap<String, String>();
        // All three values are sent exactly as passed in; the amount stays a caller-formatted
        // string.
        params.put("Amount", amt);
        params.put("CardId", cardId);
        params.put("PayPwd", payPwd);
        handler.sendFormPost("https://redpacket.example/api/hongbao/payment/withdraw", params);
    }

    public interface WithdrawCallback {
        void onSuccess(String result);

        void onFailure(String code, String message);
    }

    public class WithdrawListener implements ResultCallback {

        @Override
        public void onSuccess(Object result) {
            // The result is cast to String, so a non-String result from the handler would throw
            // ClassCastException here.
            deliverSuccess((String) result);
        }

        public void deliverSuccess(String result) {
            if (!isDetached()) {
                view.onSuccess(result);
            }
        }

        @Override
        public void onFailure(String code, String message) {
            // As on success, failures are dropped once the view is detached.
            if (!isDetached()) {
                view.onFailure(code, message);
            }
        }


    }
}
