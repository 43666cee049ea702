package com.obnevia.ymi.db;

import android.content.Context;

import com.obnevia.ymi.AppContext;

/**
 * What the app's database keeps for each chat conversation: its partner's record (nick and head image, saved by the
 * chat screen through {@link UserRecordStore}). Deleting a conversation deletes that record. It works on the
 * application's one UserRecordStore, so the database is opened once.
 */
public class ConversationRecordStore {

    private final UserRecordStore users;

    public ConversationRecordStore(Context context) {
        users = AppContext.getInstance().getContactManager();
    }

    public void deleteConversation(String conversationId) {
        users.getWritableDatabase().delete(UserRecordStore.TABLE, "username = ?", new String[]{conversationId});
    }
}
