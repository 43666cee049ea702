package com.easemob.redpacketsdk.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回结果为 JSONArray 的
 */

public abstract class BaseArrayHelper<T> implements Response.ErrorListener, Response.Listener<JSONArray> {


    private ResultCallback<T> callback;


    protected RedPacketArrayRequest buildRequest(String url) {
        // Always a GET with no parameters. This helper acts as both the success and the error
        // listener.
        RedPacketArrayRequest redPacketArrayRequest = new RedPacketArrayRequest(Request.Method.GET, url, null, this, this);

        return redPacketArrayRequest;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        JSONObject errorJsonObject = VolleyErrorParser.toJsonError(error);
        // A null result means the error message held text that is not valid JSON, and the callback
        // then gets code "-103" with that message, as toJsonError gives for other messages.
        if (errorJsonObject != null) {
            LogUtil.d("RPRequestHelper", errorJsonObject.toString());
            try {
                // getString turns a numeric HTTP status code into its string form. A missing key
                // throws, and the callback is then given whatever fields are present.
                onFailure(errorJsonObject.getString("code"), errorJsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(errorJsonObject.optString("code"), errorJsonObject.optString("message"));
            }

        } else {
            onFailure("-103", error.getMessage());
        }
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONArray response) {
        onArrayResponse(response);

    }

    protected void onFailure(String code, String message) {
        // Without a callback set, the error is dropped.
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }

    public void onArrayResponse(JSONArray response) {
        handleArray(response);
    }

    /**
     * 处理返回的 JSONArray
     */
    protected abstract void handleArray( JSONArray data);

    /**
     * 将泛型结果回调
     */
    protected void notifySuccess(T data) {
        if (callback != null) {
            callback.onSuccess( data);
        }
    }



    public void sendRequest(String url) {
        RedPacketClient.getInstance().addToRequestQueue(buildRequest(url), "");
    }

}
