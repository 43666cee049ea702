// Plain stand-in for the old Weibo SDK's WebpageObject (com.sina.weibo.sdk.api), a share and sign-in
// service no registry serves: a link to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    private Bitmap thumbImage;

    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }
}
