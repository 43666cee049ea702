package com.easemob.redpacketsdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Who is signed in to the red packet server, and the headers that say so on each request.
 */
public class SessionInfo {

    private static SessionInfo instance;

    private String userId;

    public static synchronized SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String token = RedPacketConfig.getInstance().getToken();
        if (token != null) {
            headers.put("x-auth-token", token);
        }
        headers.put("device-id", RedPacketConfig.getInstance().getDeviceId());
        return headers;
    }
}
