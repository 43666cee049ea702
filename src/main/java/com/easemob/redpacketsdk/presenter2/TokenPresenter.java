/*
 * Wraps a TokenSignPresenter for the token view. requestTokenSign is handed to it, and its signed
 * result or failure pair goes to the view's onSuccess or onFailure. clearView clears this
 * presenter and then the inner one, the inner one always with true.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.TokenContract;
import com.easemob.redpacketsdk.presenter.TokenSignPresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

public class TokenPresenter extends BasePresenter<TokenContract.TokenCallback> implements TokenSignPresenter.TokenSignView,TokenContract.TokenView<TokenContract.TokenCallback> {

    private TokenSignPresenter tokenModel;

    public TokenPresenter(){
        tokenModel = new TokenSignPresenter();
        tokenModel.attachView(this);
    }

    @Override
    public void requestTokenSign(TokenData tokenData) {
        tokenModel.requestTokenSign(tokenData);
    }

    @Override
    public void onTokenSigned(String sign) {
        view.onSuccess(sign);
    }

    @Override
    public void onTokenSignFailed(String symbol, String name) {
        view.onFailure(symbol,name);
    }

    @Override
    public void clearView(boolean viewDetached) {
        super.clearView(viewDetached);
        tokenModel.clearView(true);
    }
}
