// Plain stand-in for the old Weibo SDK's WbShareCallback (com.sina.weibo.sdk.share), a share and sign-in
// service no registry serves: how a share ends, told through WbShareHandler.doResultIntent.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
