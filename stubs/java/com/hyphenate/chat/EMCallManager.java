package com.hyphenate.chat;

/**
 * Stand-in for the chat SDK's EMCallManager (com.hyphenate.chat). Voice and video calls need a device (microphone,
 * camera, the call service), which this host lacks: a plain stand-in, where a call is placed and never connects.
 */
public class EMCallManager {

    public void makeVoiceCall(String username) {
    }

    public void makeVideoCall(String username) {
    }

    public void endCall() {
    }
}
