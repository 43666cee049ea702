// Plain stand-in for the JPush client (cn.jpush.android.api), a push service. The one served
// package of that maker, io.github.jpush:jiguang-sdk 5.1.17, is its server-side REST client
// (cn.jiguang.sdk.*) and holds no cn.jpush.android.api; the Android client isn't served. Here the
// device never registers with the push cloud, as a phone that can't reach it: the registration
// id stays empty and no push arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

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
