// Plain stand-in for the old Weibo SDK's WbAuthListener (com.sina.weibo.sdk.auth), a share and sign-in
// service no registry serves: how a Weibo sign-in ends.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
