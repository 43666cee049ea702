package com.hyphenate.chat;

/**
 * Stand-in for the chat SDK's EMGroupManager (com.hyphenate.chat). Groups are made and joined on the chat server,
 * which this host lacks, so this device knows none.
 */
public class EMGroupManager {

    /** There are no groups to load. */
    public void loadAllGroups() {
    }

    /** The group with that id, or null: always null here. */
    public EMGroup getGroup(String groupId) {
        return null;
    }
}
