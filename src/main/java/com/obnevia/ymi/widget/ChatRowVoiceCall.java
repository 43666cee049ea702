package com.obnevia.ymi.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.obnevia.ymi.R;

/**
 * A chat row for the record of a voice or video call (a text message with the attribute is_voice_call or
 * is_video_call, written by VoiceCallActivity / VideoCallActivity): the record's text beside the call's icon.
 */
public class ChatRowVoiceCall extends EaseChatRowText {

    public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        ((TextView) findViewById(R.id.tv_chatcontent)).setCompoundDrawablesWithIntrinsicBounds(
                message.getBooleanAttribute("is_video_call", false)
                        ? R.drawable.em_chat_video_call_selector : R.drawable.em_chat_voice_call_selector, 0, 0, 0);
    }
}
