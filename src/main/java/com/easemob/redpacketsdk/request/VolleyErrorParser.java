/*
 * Turns a Volley error into one JSON shape with "code" and "message", so the request helpers can
 * report every failure the same way. A null return means the error message contained "{" but was
 * not valid JSON.
 */
package com.easemob.redpacketsdk.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理volley request 错误的
 */

public class VolleyErrorParser {
    public static JSONObject toJsonError(VolleyError error) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            // The codes depend on the error kind: -100 for a timeout, -101 for no connection, -102
            // for a server or auth error without a response, and -103 for any other message
            // without "{".
            if (error instanceof TimeoutError) {
                jsonObject.put("code", "-100");
                jsonObject.put("message", "服务器太忙或请求超时");
            } else if (isServerOrAuthError(error)) {
                jsonObject = buildNetworkErrorJson(error);
            } else if (isNoConnectionError(error)) {
                jsonObject.put("code", "-101");
                jsonObject.put("message", "未连接到网络，请稍后重试");
            } else {
                // A message containing "{", such as the body text that parseNetworkError puts
                // there, is parsed whole as the error object. If it is not valid JSON, the catch
                // below returns null.
                if (error.getMessage() != null && error.getMessage().contains("{")) {
                    jsonObject = new JSONObject(error.getMessage());
                } else {
                    jsonObject.put("code", "-103");
                    // Android's JSONObject.put removes the key when the value is null, so a null
                    // message leaves no "message" key.
                    jsonObject.put("message", error.getMessage());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    private static boolean isNoConnectionError(VolleyError error) {
        return error instanceof NoConnectionError;
    }

    private static boolean isServerOrAuthError(VolleyError error) {
        return error instanceof ServerError || error instanceof AuthFailureError;
    }

    private static JSONObject buildNetworkErrorJson(VolleyError error) {
        JSONObject jsonObject = new JSONObject();
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                // In this branch the code is the int HTTP status, not a string as in the other
                // branches.
                jsonObject.put("code", networkResponse.statusCode);
                jsonObject.put("message", error.getMessage());
            } else {
                jsonObject.put("code", "-102");
                jsonObject.put("message", "连接服务器失败");
            }
        } catch (JSONException e) {
            // A failed put is only printed, so the object may come back partly filled.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
