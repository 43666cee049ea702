/*
 * Chat row that says who took a red packet, worded from the current user's side from the sender
 * and receiver names and ids stored on the message.
 */
package com.easemob.redpacketui.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.redpacketui.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * The line in the chat that says who took whose red packet.
 */
public class ChatRowRedPacketAck extends EaseChatRow {

    private TextView ackView;

    public ChatRowRedPacketAck(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.rp_row_money_ack, this);
        ackView = (TextView) findViewById(R.id.tv_money_ack);
    }

    @Override
    protected void onSetUpView() {
        String sender = message.getStringAttribute("money_sender", "");
        String receiver = message.getStringAttribute("money_receiver", "");
        // A received line means someone took the current user's packet, so it names the taker.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            ackView.setText(String.format(context.getString(R.string.rp_ack_someone_took), receiver));
        } else if (message.getStringAttribute("money_sender_id", "").equals(message.getStringAttribute("money_receiver_id", ""))) {
            ackView.setText(R.string.rp_ack_took_own);
        } else {
            // Otherwise the line names the packet's sender.
            ackView.setText(String.format(context.getString(R.string.rp_ack_took_someones), sender));
        }
    }

    @Override
    protected void onBubbleClick() {
    }
}
