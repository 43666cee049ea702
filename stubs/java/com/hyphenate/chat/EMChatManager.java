package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.util.EMLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the chat SDK's EMChatManager (com.hyphenate.chat). Each user of this device has the conversations
 * kept in memory; the calls act on the logged-in user's. A sent message joins the sender's conversation with its
 * peer; in a one-to-one chat a copy reaches the peer's conversation with the sender, unread, unless the peer has
 * put the sender on the black list. The registered listeners are then told it was delivered. CMD messages carry an
 * action for the receiver's device and no conversation keeps them.
 */
public class EMChatManager {

    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    private synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new HashMap<String, EMConversation>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    private synchronized EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public EMConversation getConversation(String id) {
        return conversationOf(EMClient.getInstance().getCurrentUser(), id, null, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return conversationOf(EMClient.getInstance().getCurrentUser(), id, type, createIfNotExists);
    }

    /** A copy keyed by conversation id, which the caller may change. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversationsOf(EMClient.getInstance().getCurrentUser()));
    }

    /** Removes the conversation with its messages: they live only in it here. */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversationsOf(EMClient.getInstance().getCurrentUser()).remove(id) != null;
    }

    /** The conversations stay in memory for each user: there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversationsOf(EMClient.getInstance().getCurrentUser()).values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Needs a logged-in user; without one the message is not sent. */
    public void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            EMLog.e("EMChatManager", "not logged in: message to " + message.getTo() + " not sent");
            return;
        }
        message.setFrom(me);
        String peer = message.getTo();
        if (message.getType() != EMMessage.Type.CMD) {
            // the two enums share their order
            EMConversation.EMConversationType type = EMConversation.EMConversationType.values()[message.getChatType().ordinal()];
            conversationOf(me, peer, type, true).appendMessage(message);
            if (message.getChatType() == EMMessage.ChatType.Chat && !peer.equals(me)
                    && !EMClient.getInstance().contactManager().blackListOf(peer).contains(me)) {
                conversationOf(peer, me, type, true).appendMessage(message.receivedCopy());
            }
        }
        List<EMMessage> delivered = Collections.singletonList(message);
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageDelivered(delivered);
        }
    }
}
