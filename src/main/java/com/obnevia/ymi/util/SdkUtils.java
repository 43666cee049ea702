/*
 * Reports whether the running platform is API level 11 or above.
 */
package com.obnevia.ymi.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class SdkUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
