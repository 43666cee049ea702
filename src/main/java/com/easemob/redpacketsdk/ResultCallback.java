package com.easemob.redpacketsdk;

/**
 * Result of one request: the parsed value, or the server's code and message.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(String code, String message);
}
