package com.obnevia.ymi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.obnevia.ymi.R;

/**
 * The details of the group chat of the extra groupId. Groups live on the chat server, which this device knows none
 * of (the chat SDK stand-in's group manager), so it shows the group's id.
 */
public class GroupDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getString(R.string.messages_group_id, getIntent().getStringExtra("groupId")));
        setContentView(text);
    }
}
