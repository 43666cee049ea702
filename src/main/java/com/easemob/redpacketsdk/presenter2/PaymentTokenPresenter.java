/*
 * Wraps a TokenAuthPresenter for the session view. requestToken goes to that inner presenter, and
 * its issued token or failure pair is relayed to the view's onSuccess or onFailure. clearView
 * clears this presenter and then the inner one, the inner one always with true.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.SessionContract;
import com.easemob.redpacketsdk.presenter.TokenAuthPresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

public class PaymentTokenPresenter extends BasePresenter<SessionContract.SessionCallback> implements TokenAuthPresenter.TokenAuthView,SessionContract.SessionView<SessionContract.SessionCallback> {

    private TokenAuthPresenter tokenModel;

    public PaymentTokenPresenter(){
        tokenModel = new TokenAuthPresenter();
        tokenModel.attachView(this);
    }

    @Override
    public void onTokenIssued(String token) {
        view.onSuccess(token);
    }

    @Override
    public void onTokenFailed(String name, String message) {
        view.onFailure(name,message);
    }

    @Override
    public void requestToken(TokenData tokenData) {
        tokenModel.requestToken(tokenData);
    }

    @Override
    public void clearView(boolean viewDetached) {
        super.clearView(viewDetached);
        tokenModel.clearView(true);
    }
}
