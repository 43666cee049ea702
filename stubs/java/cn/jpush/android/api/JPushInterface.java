// Plain stand-in for the JPush client (cn.jpush.android.api), a push service. The one served
// package of that maker, io.github.jpush:jiguang-sdk 5.1.17, is its server-side REST client
// (cn.jiguang.sdk.*) and holds no cn.jpush.android.api; the Android client isn't served. Here the
// device never registers with the push cloud, as a phone that can't reach it: the registration
// id stays empty. A push reaches the app as the client would hand it on: a broadcast to the app's
// receiver with these actions and extras.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
