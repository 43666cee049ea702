package com.hyphenate.chat;

/**
 * Stand-in for the chat SDK's EMTextMessageBody (com.hyphenate.chat): the text of a TXT message.
 */
public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
