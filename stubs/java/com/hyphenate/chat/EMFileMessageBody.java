package com.hyphenate.chat;

import java.io.File;

/**
 * Stand-in for the chat SDK's EMFileMessageBody (com.hyphenate.chat): a file on this device, sent by its path.
 */
public class EMFileMessageBody extends EMMessageBody {

    private final String localUrl;

    public EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return new File(localUrl).getName();
    }

    @Override
    public String toString() {
        return "file:" + getFileName();
    }
}
