// Plain stand-in for Umeng share's WXCallbackActivity (com.umeng.weixin.callback), a share service
// no registry serves: the screen WeChat returns to after a share. No share reaches WeChat here, so
// when opened it has nothing to hand on and closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
