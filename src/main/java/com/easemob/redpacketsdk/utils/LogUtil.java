/*
 * Writes log lines to the Android log; log and d both use debug level, and i uses info level.
 */
package com.easemob.redpacketsdk.utils;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
