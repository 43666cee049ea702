package com.hyphenate.util;

import android.util.Log;

/**
 * Stand-in for the chat SDK's EMLog (com.hyphenate.util): writes to the Android log.
 */
public class EMLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
