package com.hyphenate.chat;

/**
 * Stand-in for the chat SDK's EMCmdMessageBody (com.hyphenate.chat): the action of a CMD message, which listeners get
 * through onCmdMessageReceived and no conversation keeps.
 */
public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
