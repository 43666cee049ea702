// Plain stand-in for Umeng share's UMShareAPI (com.umeng.socialize), a share service no registry
// serves. No share screen is ever opened here, so no activity result is for it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
