package com.easemob.redpacketui.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.redpacketui.R;
import com.hyphenate.chat.EMMessage;

/**
 * A transfer in the chat: its amount on the bubble. A tap shows its detail.
 */
public class ChatRowTransfer extends ChatRowRedPacket {

    public ChatRowTransfer(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        greetingView.setText(String.format(context.getString(R.string.detail_money_sign),
                message.getStringAttribute("money_transfer_amount", "")));
        kindView.setText(R.string.rp_row_transfer);
    }
}
