package com.easemob.redpacketsdk;

/**
 * Outcome of a token refresh: onRequested once the token is there, else the error code and message.
 */
public interface TokenCallback {

    void onRequested();

    void onResultReceived(String code, String message);
}
