package com.easemob.redpacketui.callback;

import com.easemob.redpacketsdk.TokenCallback;

/**
 * The host of the send screens, asked for a fresh red packet token when there is none.
 */
public interface RefreshTokenListener {

    void refreshToken(TokenCallback callback);
}
