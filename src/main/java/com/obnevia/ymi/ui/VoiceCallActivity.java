package com.obnevia.ymi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.obnevia.ymi.R;

/**
 * The voice call screen, opened from the chat with the extras username, headimg, nickname and isComingCall. Calls
 * need a device (microphone, camera, the call service): a plain stand-in, where the call is placed and never
 * connects. Hanging up ends it and leaves its record in the chat (a text with is_voice_call, or is_video_call for
 * VideoCallActivity), which ChatRowVoiceCall shows.
 */
public class VoiceCallActivity extends AppCompatActivity {

    protected String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_call);
        username = getIntent().getStringExtra("username");
        String nickname = getIntent().getStringExtra("nickname");
        ((TextView) findViewById(R.id.tv_nick)).setText(TextUtils.isEmpty(nickname) ? username : nickname);
        String headimg = getIntent().getStringExtra("headimg");
        if (!TextUtils.isEmpty(headimg)) {
            Glide.with(this).load(headimg).into((ImageView) findViewById(R.id.iv_avatar));
        }
        if (!getIntent().getBooleanExtra("isComingCall", false)) {
            makeCall();
        }
        findViewById(R.id.btn_hangup_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMClient.getInstance().callManager().endCall();
                EMMessage record = EMMessage.createTxtSendMessage(getString(R.string.messages_call_not_connected), username);
                record.setAttribute(recordAttribute(), true);
                EMClient.getInstance().chatManager().sendMessage(record);
                finish();
            }
        });
    }

    protected void makeCall() {
        EMClient.getInstance().callManager().makeVoiceCall(username);
    }

    protected String recordAttribute() {
        return "is_voice_call";
    }
}
