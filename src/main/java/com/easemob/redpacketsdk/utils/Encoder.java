package com.easemob.redpacketsdk.utils;

import android.util.Base64;

/**
 * Base64 text of binary data, as form fields carry it.
 */
public class Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
