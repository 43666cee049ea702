package com.hyphenate;

/**
 * Stand-in for the chat SDK's EMConnectionListener (com.hyphenate): here a user is connected while logged in.
 */
public interface EMConnectionListener {

    void onConnected();

    /** @param error an {@link EMError} code */
    void onDisconnected(int error);
}
