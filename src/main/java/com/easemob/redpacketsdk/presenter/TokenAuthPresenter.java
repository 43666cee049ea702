/*
 * Requests an auth token from the server and hands the token string, or the error, to a
 * TokenAuthView. requestToken picks the endpoint from tokenData.authMethod and builds the JSON
 * body with RequestBuilder. TokenAuthCallback forwards the result only while isDetached() is
 * false.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.callback.TokenHandler;
import com.easemob.redpacketsdk.utils.RequestBuilder;

public class TokenAuthPresenter extends BasePresenter<TokenAuthPresenter.TokenAuthView> {

    public void requestToken(TokenData tokenData) {
        TokenHandler parser = new TokenHandler();
        parser.setCallback(new TokenAuthCallback());
        // the auth method picks the token endpoint
        String url = null;
        // Matching is exact and case-sensitive through equals, so only the strings
        // "AUTH_METHOD_EASEMOB" and "AUTH_METHOD_YTX" select the two endpoints.
        if (tokenData.authMethod.equals("AUTH_METHOD_EASEMOB")) {
            url = "https://api.hongbao.example/token/easemob";
        } else if (tokenData.authMethod.equals("AUTH_METHOD_YTX")) {
            url = "https://api.hongbao.example/token/ronglian";
        }
        parser.sendJsonPost(url, RequestBuilder.getInstance().buildTokenAuthRequest(tokenData));
    }

    /**
     * Success goes through onTokenIssued, and the view receives the server's string as the token.
     */
    public class TokenAuthCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            onTokenIssued(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onTokenFailed(code, message);
        }

        public void onTokenIssued(String token) {
            if (!isDetached())
                view.onTokenIssued(token);
        }
    }

    public interface TokenAuthView {
        void onTokenIssued(String token);

        void onTokenFailed(String code, String message);
    }

}
