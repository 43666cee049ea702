package com.hyphenate;

/**
 * Stand-in for the chat SDK's EMError (com.hyphenate): the codes this stand-in reports.
 */
public class EMError {

    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_NOT_LOGIN = 201;
}
