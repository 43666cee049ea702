package com.easemob.redpacketsdk;

/**
 * Outcome of a token request: onRequested once the token is there, onResultReceived with the
 * error code and message otherwise, onCancelled once the settings it refreshes have arrived.
 */
public interface WithdrawCallback {

    void onRequested();

    void onResultReceived(String code, String message);

    void onCancelled();
}
