/*
 * Takes the mention candidates from the locally held messages of one conversation rather than from
 * a member list. Each distinct sender other than the logged-in user appears once, in the order
 * first seen. The tapped name goes back as the result.
 */
package com.obnevia.ymi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.obnevia.ymi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks whom to mention ("@") in the group chat of the extra groupId: the members who wrote in it, other than the
 * user. The pick goes back as the extra username with RESULT_OK.
 */
public class PickAtUserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.messages_pick_at_user);
        final List<String> members = new ArrayList<String>();
        // When the chat manager returns no conversation, the list stays empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(getIntent().getStringExtra("groupId"));
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                String from = message.getFrom();
                // Skips messages without a sender, senders already added, and the current user.
                if (from != null && !members.contains(from) && !from.equals(EMClient.getInstance().getCurrentUser())) {
                    members.add(from);
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, members));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes members directly, because the adapter was built on this
                // same list.
                setResult(RESULT_OK, new Intent().putExtra("username", members.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
