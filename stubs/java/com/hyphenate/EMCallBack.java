package com.hyphenate;

/**
 * Stand-in for the chat SDK's EMCallBack (com.hyphenate, io.hyphenate:hyphenate-chat), which can't run on this host:
 * the result of a chat call such as login or logout.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
