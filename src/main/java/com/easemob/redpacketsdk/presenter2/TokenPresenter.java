package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.TokenContract;
import com.easemob.redpacketsdk.presenter.TokenSignPresenter;
import com.easemob.redpacketsdk.presenter.BasePresenter;

/**
 * Forwards token data to TokenSignPresenter and relays the signing result to the view.
 */
public class TokenPresenter extends BasePresenter<TokenContract.TokenCallback> implements TokenSignPresenter.TokenSignView,TokenContract.TokenView<TokenContract.TokenCallback> {

    private TokenSignPresenter tokenModel;

    public TokenPresenter(){
        tokenModel = new TokenSignPresenter();
        tokenModel.attachView(this);
    }

    @Override
    public void showToken(TokenData tokenData) {
        tokenModel.requestTokenSign(tokenData);
    }

    @Override
    public void onTokenSigned(String sign) {
        // A signed token is delivered through view.onFailure and a signing failure through
        // view.onSuccess. View implementations must match this mapping.
        view.onFailure(sign);
    }

    @Override
    public void onTokenSignFailed(String symbol, String name) {
        view.onSuccess(symbol,name);
    }

    @Override
    public void clearView(boolean viewDetached) {
        super.clearView(viewDetached);
        // Detaching the model stops its callbacks from reaching a cleared view.
        tokenModel.detachView();
    }
}
