/*
 * Builds a list with one row per conversation from the chat client. In the same pass it searches
 * every conversation's loaded messages for the id passed in the intent. Tapping a row creates a
 * new outgoing message of the found message's type with the same body, addresses it to that row's
 * conversation, sends it and closes the screen. If no message matched, a tap only closes the
 * screen.
 */
package com.obnevia.ymi.ui;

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
 * Forwards the message of the extra forward_msg_id: lists the user's conversations, and a tap sends a copy of the
 * message (same kind and body) into the one picked.
 */
public class ForwardMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.messages_forward_to);
        String msgId = getIntent().getStringExtra("forward_msg_id");
        // Copied into a list so that a row's position indexes the same conversation the click
        // handler reads back; names is filled in this same order.
        final List<EMConversation> conversations = new ArrayList<EMConversation>(EMClient.getInstance().chatManager().getAllConversations().values());
        EMMessage found = null;
        List<String> names = new ArrayList<String>();
        for (EMConversation conversation : conversations) {
            names.add(conversation.conversationId());
            for (EMMessage message : conversation.getAllMessages()) {
                // The scan does not stop at a match, so if the id occurred more than once, the
                // last message seen wins.
                if (message.getMsgId().equals(msgId)) {
                    found = message;
                }
            }
        }
        final EMMessage original = found;
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (original != null) {
                    EMConversation to = conversations.get(position);
                    EMMessage copy = EMMessage.createSendMessage(original.getType());
                    copy.addBody(original.getBody());
                    copy.setTo(to.conversationId());
                    // Maps the conversation type to a chat type by ordinal, which relies on both
                    // enums declaring their constants in the same order.
                    copy.setChatType(EMMessage.ChatType.values()[to.getType().ordinal()]);
                    EMClient.getInstance().chatManager().sendMessage(copy);
                }
                finish();
            }
        });
        setContentView(list);
    }
}
