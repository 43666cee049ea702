package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the chat SDK's EMContactManager (com.hyphenate.chat): each user's black list, in memory on this
 * device. Messages from the users on it don't reach that user (see {@link EMChatManager#sendMessage}). Contact
 * events come only from other users' devices, so the contact listener is kept and no event arises here.
 */
public class EMContactManager {

    private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();
    private EMContactListener contactListener;

    synchronized Set<String> blackListOf(String user) {
        Set<String> blackList = blackLists.get(user);
        if (blackList == null) {
            blackList = new LinkedHashSet<String>();
            blackLists.put(user, blackList);
        }
        return blackList;
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(blackListOf(EMClient.getInstance().getCurrentUser()));
    }

    /** Puts the user on the logged-in user's black list; this device has no further say over both directions. */
    public synchronized void addUserToBlackList(String username, boolean both) {
        blackListOf(EMClient.getInstance().getCurrentUser()).add(username);
    }

    public synchronized void removeUserFromBlackList(String username) {
        blackListOf(EMClient.getInstance().getCurrentUser()).remove(username);
    }

    public void setContactListener(EMContactListener contactListener) {
        this.contactListener = contactListener;
    }
}
