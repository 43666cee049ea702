/*
 * Holds one failed request and turns it into the JSON object that the error log is built from.
 */
package com.easemob.redpacketsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One failed request, kept for the error log upload.
 */
public class ErrorRecord {

    public String type;
    public String url;
    public String time;
    public String message;
    public String userId;

    public ErrorRecord(String type, String url, String time, String message, String userId) {
        this.type = type;
        this.url = url;
        this.time = time;
        this.message = message;
        this.userId = userId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The JSON keys differ from the field names: type goes out as name, time as timestamp
            // and userId as user.
            json.put("name", type).put("url", url).put("timestamp", time).put("message", message).put("user", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
