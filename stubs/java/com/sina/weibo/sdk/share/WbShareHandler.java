// Plain stand-in for the old Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share), a share and sign-in
// service no registry serves. It answers as a phone without the Weibo app: shareMessage sends the
// sharing activity back an intent (FLAG_ACTIVITY_SINGLE_TOP, so it reaches onNewIntent) marked
// failed, and doResultIntent on that intent calls onWbShareFail.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String EXTRA_SHARE_FAILED = "com.sina.weibo.sdk.share.failed";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        activity.startActivity(new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_SHARE_FAILED, true));
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent != null && intent.getBooleanExtra(EXTRA_SHARE_FAILED, false)) {
            callback.onWbShareFail();
        }
    }
}
