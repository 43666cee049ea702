package com.hyphenate;

/**
 * Stand-in for the chat SDK's EMContactListener (com.hyphenate): what other users do to this user's contacts.
 */
public interface EMContactListener {

    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);
}
