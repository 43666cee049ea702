/*
 * Wraps a RealNameRequest behind the code contract. The real-name query and the ID-photo upload
 * are passed to the inner request object, which reports back through the callbacks here. Each
 * callback is forwarded to a view method with a different name.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.CodeContract;
import com.easemob.redpacketsdk.presenter.RealNameRequest;
import com.easemob.redpacketsdk.mvp.BasePresenter;

public class BankCardPresenter2 extends BasePresenter<CodeContract.CodeCallback> implements RealNameRequest.RealNameCallback, CodeContract.CodeView<CodeContract.CodeCallback> {

    private RealNameRequest client;

    public BankCardPresenter2(){
        client = new RealNameRequest();
        // Registering this presenter as the request's view is what routes onInfo, onError,
        // onSuccess and onFailure to this class.
        client.attachView(this);
    }

    /**
     * 加载用户实名认证信息
     */
    @Override
    public void queryRealNameInfo() {
        client.queryRealNameInfo();
    }

    @Override
    public void onInfo(BankInfo bankInfo) {
        // The real name and the ID card number become the two arguments of onErrorReceived;
        // bankInfo must not be null here.
        view.onErrorReceived(bankInfo.realName, bankInfo.idCard);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        client.clearView(true);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        view.onCodeReceived(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String errorMsg) {
        view.onFailure(errorMsg);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        view.onResultReceived(errorCode, errorMsg);
    }

    /**
     * 开始身份认证
     * @param front 身份证正面照片
     * @param back 身份证反面照片
     */
    @Override
    public void uploadIdPhoto(String front, String back) {
        client.uploadIdPhoto(front, back);
    }
}
