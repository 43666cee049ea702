/*
 * Any message the provider does not take is shown in the one text row here, with a message of
 * another kind shown only as its kind. EaseUI's list has its own rows for images, voice, video,
 * location and files.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for EaseUI's EaseChatMessageList (com.hyphenate.easeui.widget): the messages of one conversation, oldest
 * first, each in the provider's row or the list's own (EaseChatRowText). {@link #refresh} shows the conversation as it
 * now is.
 */
public class EaseChatMessageList extends ListView {

    /** Taps in the rows. onBubbleClick returns whether it took the tap. */
    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    private MessageAdapter adapter;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EMConversation conversation, EaseCustomChatRowProvider provider, MessageListItemClickListener listener) {
        adapter = new MessageAdapter(conversation, provider, listener);
        setAdapter(adapter);
        refreshSelectLast();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Refreshes and scrolls to the newest message. */
    public void refreshSelectLast() {
        refresh();
        if (adapter != null && adapter.getCount() > 0) {
            setSelection(adapter.getCount() - 1);
        }
    }

    private static class MessageAdapter extends BaseAdapter {

        private final EMConversation conversation;
        private final EaseCustomChatRowProvider provider;
        private final MessageListItemClickListener listener;
        private List<EMMessage> messages = new ArrayList<EMMessage>();

        MessageAdapter(EMConversation conversation, EaseCustomChatRowProvider provider, MessageListItemClickListener listener) {
            this.conversation = conversation;
            this.provider = provider;
            this.listener = listener;
        }

        @Override
        public void notifyDataSetChanged() {
            messages = conversation.getAllMessages();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** 0 and 1: the list's own row, received and sent; 1 + n: the provider's row type n. */
        @Override
        public int getViewTypeCount() {
            return 2 + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            int custom = provider == null ? 0 : provider.getCustomChatRowType(message);
            return custom > 0 ? 1 + custom : (message.direct() == EMMessage.Direct.SEND ? 1 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = (EaseChatRow) convertView;
            if (row == null) {
                if (getItemViewType(position) > 1) {
                    row = provider.getCustomChatRow(message, position, this);
                }
                if (row == null) {
                    row = new EaseChatRowText(parent.getContext(), message, position, this);
                }
            }
            row.setUpView(message, position, listener);
            return row;
        }
    }
}
