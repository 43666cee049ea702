/*
 * Adapts BankCardBindPresenter to BankContract.BankCallback: each BankView request is forwarded,
 * and each reply is passed on under another name (bind success becomes onBankUpdated with name and
 * ID card, a bind error becomes onBankRemoved, a text success becomes onBankError). A recharge
 * keeps its BankInfo so the code returned later can be stored in it as billRef before
 * onBankLoaded. Turning on the pay password setting writes the shared RedPacketConfig flag before
 * the request goes out.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.presenter.BankCardBindPresenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.BankContract;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.utils.RedPacketConfig;

public class BankPresenter extends BasePresenter<BankContract.BankCallback>
        implements BankCardBindPresenter.BankCardBindView,
        BankContract.BankView<BankContract.BankCallback> {

    private BankCardBindPresenter api;
    /**
     * Last BankInfo passed to recharge; each new recharge replaces it.
     */
    private BankInfo selectedBank;

    public BankPresenter() {
        api = new BankCardBindPresenter();
        api.attachView(this);
    }

    @Override
    public void loadCardInfo(String bankCardNo) {
        api.loadCardInfo(bankCardNo);
    }

    @Override
    public void bindCard(BankInfo bank) {
        api.bindCard(bank);
    }

    @Override
    public void recharge(BankInfo bankInfo, String amount) {
        // Kept so onRequestSuccess can attach the code. If onRequestSuccess runs before this, selectedBank is
        // null.
        selectedBank = bankInfo;
        api.recharge(bankInfo, amount);
    }

    @Override
    public void onBindSuccess(BankInfo bank) {
        // Only the real name and ID card of the bound card reach the callback, not the rest of the
        // BankInfo.
        view.onBankUpdated(bank.realName, bank.idCard);
    }

    @Override
    public void onRequestError(String errorCode, String msg) {
        view.onErrorReceived(errorCode, msg);
    }

    @Override
    public void onTextError(String errorCode, String msg) {
        view.onResultReceived(errorCode, msg);
    }

    /**
     * The card's bank and number length, looked up from its number.
     */
    @Override
    public void onBankInfoLoaded(BankInfo bank) {
        view.onStatusLoaded(bank.bankName, bank.cardNoLen);
    }

    @Override
    public void onRequestSuccess(String code) {
        // Writes into the same BankInfo object the caller passed to recharge.
        selectedBank.billRef = code;
        view.onBankLoaded(selectedBank);
    }

    @Override
    public void onBindError(String errorCode, String msg) {
        view.onBankRemoved(errorCode, msg);
    }

    @Override
    public void loadRealnameInfo() {
        api.loadRealnameInfo();
    }

    @Override
    public void updatePayPwdSettings() {
        // The shared flag becomes true before the request is sent and stays true whatever the
        // request's outcome.
        RedPacketConfig.getInstance().setPayPwdSetting(true);
        api.updatePayPwdSettings();
    }

    @Override
    public void onTextSuccess(String msg) {
        view.onBankError(msg);
    }

    @Override
    public void onBankInfoError(String errorCode, String msg) {
        view.onCodeReceived(errorCode, msg);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        // The inner presenter is cleared with true even when detach is false.
        api.clearView(true);
    }
}
