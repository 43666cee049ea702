package com.hyphenate.chat;

/**
 * Stand-in for the chat SDK's EMGroup (com.hyphenate.chat): a chat group. None exists on this host (see EMGroupManager).
 */
public class EMGroup {

    private final java.util.List<String> members = new java.util.ArrayList<String>();

    /** The group's members, the owner among them. */
    public int getMemberCount() {
        return members.size();
    }
}
