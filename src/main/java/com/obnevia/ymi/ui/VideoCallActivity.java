package com.obnevia.ymi.ui;

import com.hyphenate.chat.EMClient;

/**
 * The video call screen: as VoiceCallActivity (the same extras; a plain stand-in, calls need a device), with a video
 * call placed and its record marked is_video_call.
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected void makeCall() {
        EMClient.getInstance().callManager().makeVideoCall(username);
    }

    @Override
    protected String recordAttribute() {
        return "is_video_call";
    }
}
