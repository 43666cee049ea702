// Plain stand-in for the old Weibo SDK's WbConnectErrorMessage (com.sina.weibo.sdk.auth), a share and
// sign-in service no registry serves: why a Weibo sign-in failed.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {

    private final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
