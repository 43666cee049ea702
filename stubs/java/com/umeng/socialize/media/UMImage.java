// Plain stand-in for Umeng share's UMImage (com.umeng.socialize.media), a share service no
// registry serves: a drawable to show with a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
