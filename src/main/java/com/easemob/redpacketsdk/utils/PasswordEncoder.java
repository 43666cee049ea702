package com.easemob.redpacketsdk.utils;

import java.security.MessageDigest;

/**
 * Pay passwords go out as their SHA-256 in hex when the settings ask for it.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
