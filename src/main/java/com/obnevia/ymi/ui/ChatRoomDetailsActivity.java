package com.obnevia.ymi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.obnevia.ymi.R;

/**
 * The details of the chat room of the extra roomId. Chat rooms live on the chat server, which this device lacks, so
 * it shows the room's id.
 */
public class ChatRoomDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getString(R.string.messages_room_id, getIntent().getStringExtra("roomId")));
        setContentView(text);
    }
}
