// Stand-in for xUtils 2's LogUtils (com.lidroid.xutils.util), which no registry serves: debug log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void d(String msg) {
        Log.d("LogUtils", msg);
    }
}
