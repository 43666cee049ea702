// Plain stand-in for the old Weibo SDK's BaseSsoHandler (com.sina.weibo.sdk.auth), a share and sign-in
// service no registry serves. No Weibo sign-in screen is opened here, so no activity result is
// for it.
package com.sina.weibo.sdk.auth;

import android.content.Intent;

public class BaseSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
