/*
 * Each row here shows only the nick or id, the last message, its time and the unread count, and it
 * looks up every conversation as a user by its id. EaseUI's list also shows an avatar and, for a
 * group conversation, the group's name.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for EaseUI's EaseConversationList (com.hyphenate.easeui.widget): a list of conversations, each with the
 * peer's nick (or id), the last message, its time and the number of unread messages.
 */
public class EaseConversationList extends ListView {

    /** Lets the app word the last message of a row; null keeps the list's own wording. */
    public interface EaseConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }

    private List<EMConversation> conversations;
    private EaseConversationListHelper helper;
    private BaseAdapter adapter;

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows these conversations; the list follows the changes the owner makes to it on {@link #refresh}. */
    public void init(List<EMConversation> conversationList) {
        conversations = conversationList;
        adapter = new ConversationAdapter();
        setAdapter(adapter);
    }

    /** The conversation at that place among the conversations (header rows not counted), or null. */
    public EMConversation getItem(int position) {
        return conversations != null && position >= 0 && position < conversations.size() ? conversations.get(position) : null;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setConversationListHelper(EaseConversationListHelper helper) {
        this.helper = helper;
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.ease_row_conversation, parent, false);
            EMConversation conversation = getItem(position);
            EaseUser user = EaseUserUtils.getUserInfo(conversation.conversationId());
            ((TextView) view.findViewById(R.id.name)).setText(user.getNick() != null ? user.getNick() : user.getUsername());
            TextView messageView = (TextView) view.findViewById(R.id.message);
            TextView timeView = (TextView) view.findViewById(R.id.time);
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null) {
                String text = helper == null ? null : helper.onSetItemSecondaryText(lastMessage);
                messageView.setText(EaseSmileUtils.getSmiledText(getContext(),
                        text != null ? text : EaseCommonUtils.getMessageDigest(lastMessage, getContext())));
                timeView.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            } else {
                messageView.setText("");
                timeView.setText("");
            }
            int unread = conversation.getUnreadMsgCount();
            TextView unreadView = (TextView) view.findViewById(R.id.unread_msg_number);
            unreadView.setText(String.valueOf(unread));
            unreadView.setVisibility(unread > 0 ? VISIBLE : INVISIBLE);
            return view;
        }
    }
}
