package com.obnevia.ymi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The chat screen: hosts ChatFragment for the user (or group) in the "userId" extra, with the "chatType" extra when
 * given. activityInstance is the chat on screen, so that Mainpage can close it when its peer goes away.
 */
public class ChatActivity extends AppCompatActivity {

    public static ChatActivity activityInstance;

    public String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        if (savedInstanceState == null) {
            ChatFragment chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, chatFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }
}
