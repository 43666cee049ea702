/*
 * Forwards withdrawal requests to an inner WithdrawRequest and relays the outcome to the verify
 * view: success becomes onRequested, and failure becomes onResultReceived with the code and
 * message.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.contract.VerifyContract;
import com.easemob.redpacketsdk.presenter.WithdrawRequest;
import com.easemob.redpacketsdk.mvp.BasePresenter;

public class TransferPresenter extends BasePresenter<VerifyContract.VerifyCallback> implements WithdrawRequest.WithdrawCallback, VerifyContract.VerifyView<VerifyContract.VerifyCallback> {

    private WithdrawRequest client;

    public TransferPresenter(){
        client = new WithdrawRequest();
        client.attachView(this);
    }

    /**
     * 提现
     * @param cardId 银行卡id
     * @param payPwd 提现密码
     * @param amount 提现金额
     */
    @Override
    public void withdraw(String cardId, String payPwd, String amount) {
        // The card id, password and amount are passed through unchanged; no checks happen here.
        client.withdraw(cardId, payPwd, amount);
    }

    /**
     * 提现回调
     * @param result 提现信息
     */
    @Override
    public void onSuccess(String result) {
        // The result string is dropped; the view only gets onRequested.
        view.onRequested();
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        view.onResultReceived(errorCode, errorMsg);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        // The inner request is always fully detached, whatever detach says.
        client.clearView(true);
    }
}
