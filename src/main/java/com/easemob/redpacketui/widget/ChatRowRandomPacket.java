package com.easemob.redpacketui.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.redpacketui.R;
import com.hyphenate.chat.EMMessage;

/**
 * A red packet of a preset amount (from the random packet dialog) in the chat.
 */
public class ChatRowRandomPacket extends ChatRowRedPacket {

    public ChatRowRandomPacket(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        kindView.setText(R.string.rp_row_random_packet);
    }
}
