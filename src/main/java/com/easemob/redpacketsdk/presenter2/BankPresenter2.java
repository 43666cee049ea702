/*
 * Forwards pay-password resets and settings updates to an inner PayPwdResetPresenter and relays
 * its success or failure callbacks to the bank-bind view.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.contract.BankBindContract;
import com.easemob.redpacketsdk.presenter.PayPwdResetPresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

public class BankPresenter2 extends BasePresenter<BankBindContract.BankBindCallback> implements PayPwdResetPresenter.PayPwdView, BankBindContract.BankBindView<BankBindContract.BankBindCallback> {

    private PayPwdResetPresenter model;

    public BankPresenter2(){
        model = new PayPwdResetPresenter();
        model.attachView(this);
    }

    @Override
    public void updateSettings() {
        // The shared RedPacketConfig singleton is flagged before the update request is sent, so
        // the flag is already set when any callback arrives.
        RedPacketConfig.getInstance().setNeedVerify(true);//设置是否需要再次验证
        model.updateSettings();
    }

    /**
     * 重置支付密码
     * @param bankInfo 重置密码需要的参数
     */
    @Override
    public void resetPayPwd(BankInfo bankInfo) {
        model.resetPayPwd(bankInfo);
    }

    @Override
    public void onPayPwdReset(String errorMsg) {
        // The success message is not passed on; the view only gets onRequested.
        view.onRequested();
    }

    @Override
    public void onPayPwdResetFailed(String errorCode, String errorMsg) {
        view.onResultReceived(errorCode, errorMsg);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        // The inner model is always detached fully, even when detach is false.
        model.clearView(true);
    }
}
