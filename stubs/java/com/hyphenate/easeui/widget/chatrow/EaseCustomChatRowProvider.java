package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Stand-in for EaseUI's EaseCustomChatRowProvider (com.hyphenate.easeui.widget.chatrow): the app's own rows in the
 * chat's message list. A message whose row type is above 0 gets the provider's row; 0, or a null row, leaves it to
 * the list's own row.
 */
public interface EaseCustomChatRowProvider {

    /** The highest row type the provider gives. */
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
