/*
 * Posts token data to the signing endpoint and passes the resulting string, or the error code and
 * message, to a TokenSignView. requestTokenSign sends a JSON body built by RequestBuilder from
 * tokenData to one fixed endpoint. TokenSignCallback forwards either outcome only while
 * isDetached() is false.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.callback.AuthTokenHandler;
import com.easemob.redpacketsdk.utils.RequestBuilder;

public class TokenSignPresenter extends BasePresenter<TokenSignPresenter.TokenSignView> {

    public void requestTokenSign(TokenData tokenData) {
        AuthTokenHandler parser = new AuthTokenHandler();
        parser.setCallback(new TokenSignCallback());
        parser.sendJsonPost("https://api.hongbao.example/token/sign", RequestBuilder.getInstance().buildTokenSignRequest(tokenData));
    }

    /**
     * Success runs through onTokenSigned, so both paths share the same isDetached() check.
     */
    public class TokenSignCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            onTokenSigned(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onTokenSignFailed(code, message);
        }

        public void onTokenSigned(String result) {
            if (!isDetached())
                view.onTokenSigned(result);
        }
    }

    public interface TokenSignView {
        void onTokenSigned(String result);

        void onTokenSignFailed(String code, String message);
    }

}
