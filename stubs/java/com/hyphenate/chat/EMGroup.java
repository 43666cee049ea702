package com.hyphenate.chat;

/**
 * Stand-in for the chat SDK's EMGroup (com.hyphenate.chat): a chat group. None exists on this host (see EMGroupManager).
 */
public class EMGroup {
}
