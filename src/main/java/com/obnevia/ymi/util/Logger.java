/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.obnevia.ymi.util;

import android.util.Log;

/**
 * 调试日志。
 */
public class Logger {

    private static final String TAG = "ymi";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
