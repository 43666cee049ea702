package com.hyphenate.easeui;

/**
 * Stand-in for EaseUI's EaseConstant (com.hyphenate.easeui, the chat SDK's UI kit, not served): the chat types and the
 * argument names a chat screen is opened with.
 */
public class EaseConstant {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /** Arguments of EaseChatFragment: the peer's user name or group id, and the chat type (single by default). */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";
}
