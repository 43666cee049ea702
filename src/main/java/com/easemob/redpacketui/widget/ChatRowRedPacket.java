package com.easemob.redpacketui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketui.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * A red packet in the chat: its greeting on a red bubble, on the right when sent, on the left
 * when received. A tap on the bubble goes to the chat, which opens the packet.
 */
public class ChatRowRedPacket extends EaseChatRow {

    protected TextView greetingView;
    protected TextView kindView;

    public ChatRowRedPacket(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.rp_row_money_message, this);
        greetingView = (TextView) findViewById(R.id.tv_money_greeting);
        kindView = (TextView) findViewById(R.id.tv_money_kind);
        ((LinearLayout) findViewById(R.id.rp_row_content)).setGravity(
                message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
    }

    @Override
    protected void onSetUpView() {
        greetingView.setText(message.getStringAttribute("money_greeting", ""));
        kindView.setText(R.string.rp_row_red_packet);
    }

    @Override
    protected void onBubbleClick() {
    }
}
