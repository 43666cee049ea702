/*
 * Drives a bank-card screen: each public method builds a fresh request handler, attaches one of
 * the inner ResultCallback classes, and sends a form POST or GET to a fixed endpoint. Results come
 * back through those callbacks. Each callback forwards success or failure to its own pair of
 * BankCardBindView methods, but only while isDetached() is false, so a response that arrives after
 * detach is dropped. The presenter declares no fields of its own; the view and the attach status
 * come from BasePresenter. updatePayPwdSettings attaches no callback, so its result never reaches
 * the view through this class.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.callback.ApplyPayHandler;
import com.easemob.redpacketsdk.callback.BindCardCallback;
import com.easemob.redpacketsdk.callback.CardBinCallback;
import com.easemob.redpacketsdk.callback.ReviewInfoParser;
import com.easemob.redpacketsdk.callback.SettingHandler;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RequestBuilder;

import java.util.HashMap;

public class BankCardBindPresenter extends BasePresenter<BankCardBindPresenter.BankCardBindView> {

    /**
     * 发送验证码
     */
    public void bindCard(BankInfo bankInfo) {
        // A new handler and a new TextCallback are made on each call, so two bindCard requests in
        // flight do not share a callback object.
        BindCardCallback bindCardCallback = new BindCardCallback();
        bindCardCallback.setCallback(new TextCallback());

        // A null bankInfo throws NullPointerException on the first put, before any request is
        // sent; a null field is stored as a null map value, since HashMap accepts it.
        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.idCard);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phone);

        bindCardCallback.sendFormPost("https://rpv2.redpacket.example/api/hongbao/payment/bindcard-request", params);
    }


    /**
     * 充值
     */
    public void recharge(BankInfo bankInfo, String amount) {
        ApplyPayHandler applyPayHandler = new ApplyPayHandler();
        // Recharge reports through BindCallback, so its results land in onRequestSuccess and
        // onRequestError, kept apart from the bindCard path.
        applyPayHandler.setCallback(new BindCallback());

        HashMap<String, String> params = new HashMap<>();

        // The amount is the caller's string, passed on with no parsing or range check, so "10.00"
        // is sent unchanged; CardId is added here but not in bindCard.
        params.put("Amount", amount);
        params.put("CardId", bankInfo.cardId);
        params.put("CardNo", bankInfo.cardNo);
        params.put("IDCard", bankInfo.idCard);
        params.put("Realname", bankInfo.realName);
        params.put("Telephone", bankInfo.phone);

        applyPayHandler.sendFormPost("https://rpv2.redpacket.example/api/hongbao/payment/recharge-request", params);
    }

    /**
     * 根据银行卡号获取银行信息
     */
    public void loadCardInfo(String bankCardNo) {
        CardBinCallback cardBinCallback = new CardBinCallback();
        cardBinCallback.setCallback(new BankInfoCallback());
        // The card number goes into the URL through RequestBuilder rather than into a form field;
        // the parsed BankInfo reaches onBankInfoLoaded.
        cardBinCallback.sendGet(RequestBuilder.getInstance().getCardBinUrl(bankCardNo));
    }

    /**
     * 加载用户实名信息
     */
    public void loadRealnameInfo() {
        ReviewInfoParser reviewInfoParser = new ReviewInfoParser();
        // The real-name lookup reports through BankBindCallback, so its BankInfo arrives at
        // onBindSuccess and its failures at onBindError.
        reviewInfoParser.setCallback(new BankBindCallback());

        reviewInfoParser.sendGet("https://rpv2.redpacket.example/api/hongbao/realname/info");
    }


    public void updatePayPwdSettings() {
        LogUtil.log("SetPayPwdModel", "update setting");
        // No setCallback call is made here, so none of this presenter's view methods are called
        // for this request; the log line is its only local trace.
        SettingHandler settingHandler = new SettingHandler();
        settingHandler.sendGet("https://rpv2.redpacket.example/api/hongbao/settings");
    }

    /**
     * The four callbacks below share one pattern: onSuccess delegates to handleSuccess, and both
     * paths check isDetached() before touching view, so a late response after detach is silently
     * ignored.
     */
    private class TextCallback implements ResultCallback<String> {
        @Override
        public void onSuccess(String result) {
            handleSuccess(result);
        }

        public void handleSuccess(String result) {
            if (!isDetached()) {
                view.onTextSuccess(result);
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onTextError(code, errorMsg);
            }
        }
    }

    /**
     * Used only by loadCardInfo; the card-bin lookup result goes to onBankInfoLoaded.
     */
    private class BankInfoCallback implements ResultCallback<BankInfo> {

        @Override
        public void onSuccess(BankInfo result) {
            handleSuccess(result);
        }

        public void handleSuccess(BankInfo result) {
            if (!isDetached()) {
                view.onBankInfoLoaded(result);
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onBankInfoError(code, errorMsg);
            }
        }
    }

    private class BankBindCallback implements ResultCallback<BankInfo> {
        @Override
        public void onSuccess(BankInfo result) {
            handleSuccess(result);
        }

        public void handleSuccess(BankInfo result) {
            if (!isDetached()) {
                view.onBindSuccess(result);
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onBindError(code, errorMsg);
            }
        }
    }

    /**
     * Used only by recharge; unlike its siblings it is public.
     */
    public class BindCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleSuccess(result);
        }

        public void handleSuccess(String result) {
            if (!isDetached()) {
                view.onRequestSuccess(result);
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onRequestError(code, errorMsg);
            }
        }
    }

    /**
     * Four success/error pairs, one pair for each callback class above: TextCallback,
     * BankInfoCallback, BankBindCallback and BindCallback.
     */
    public interface BankCardBindView {
        void onBankInfoLoaded(BankInfo bankInfo);

        void onBankInfoError(String code, String errorMsg);

        void onBindSuccess(BankInfo result);

        void onBindError(String code, String errorMsg);

        void onRequestSuccess(String result);

        void onRequestError(String code, String errorMsg);

        void onTextSuccess(String result);

        void onTextError(String code, String errorMsg);
    }

}
