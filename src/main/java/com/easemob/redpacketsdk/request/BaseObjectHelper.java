/*
 * Base for helpers whose requests return a JSON object. It builds Volley requests for GET, form
 * POST, string POST and JSON POST, and queues them through RedPacketClient. It passes itself as
 * both listener and error listener. A success flows from onResponse through dispatchResponse to
 * the subclass's handleObject. An error is turned into a code and message by VolleyErrorParser and
 * goes to notifyFailure. The only shared state is the callback field.
 */
package com.easemob.redpacketsdk.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.SessionInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回 resultObject 为 JSONObject的
 */

public abstract class BaseObjectHelper<T> implements Response.ErrorListener, Response.Listener<JSONObject> {


    /**
     * Receives each outcome; while it is null, results and failures are dropped, so setCallback
     * must run before the response is delivered.
     */
    private ResultCallback<T> callback;


    /**
     * get string post
     */
    protected JsonObjectRequest buildStringPostRequest(String url, String content) {
        // The anonymous subclass makes this POST carry the session headers from SessionInfo; the
        // raw content string is the body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, content, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return SessionInfo.getInstance().getHeaders();
            }
        };
        return request;
    }

    /**
     * get json post
     */
    protected JsonObjectRequest buildJsonPostRequest(String url, JSONObject object) {
        // This request has no getHeaders override, so SessionInfo headers are not attached to it;
        // the JSON object is the body.
        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, url, object, this, this);
        return request;
    }

    /**
     * get
     */
    protected RedPacketObjectRequest buildGetRequest(String url) {
        // A null retry policy makes RedPacketObjectRequest use its 30-second, no-retry default,
        // and the null map makes getParams return null.
        RedPacketObjectRequest redPacketObjectRequest = new RedPacketObjectRequest(Request.Method.GET, url, null, null, this, this);

        return redPacketObjectRequest;
    }

    /**
     * form
     */
    protected RedPacketObjectRequest buildFormPostRequest(String url, Map<String, String> params) {
        // The params map goes into the slot that RedPacketObjectRequest returns from getParams, so
        // Volley encodes it as the form body.
        RedPacketObjectRequest redPacketObjectRequest = new RedPacketObjectRequest(Request.Method.POST, url, null, params, this, this);

        return redPacketObjectRequest;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        JSONObject errorJsonObject = VolleyErrorParser.toJsonError(error);
        // A null result means the error message held text that is not valid JSON, and the callback
        // then gets code "-103" with that message, as toJsonError gives for other messages.
        if (errorJsonObject != null) {
            LogUtil.d("RPRequestHelper", errorJsonObject.toString());
            try {
                // getString turns an int status code such as 500 into "500". A missing key throws,
                // and the fallback then passes optString values, which are empty strings for
                // absent keys.
                notifyFailure(errorJsonObject.getString("code"), errorJsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
                notifyFailure(errorJsonObject.optString("code"), errorJsonObject.optString("message"));
            }

        } else {
            notifyFailure("-103", error.getMessage());
        }
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        dispatchResponse(response);

    }

    /**
     * 处理result字段
     */
    protected abstract void handleObject(JSONObject data);

    /**
     * 将泛型结果回调
     */
    protected void notifySuccess(T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    protected void notifyFailure(String code, String message) {
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }

    //--------------------------------------------------------------------------------------------
    //   提供几个方法供子类进行调用
    //--------------------------------------------------------------------------------------------

    public void sendGet(String requestUrl) {
        // Every send method queues its request with an empty tag.
        RedPacketClient.getInstance().addToRequestQueue(buildGetRequest(requestUrl), "");
    }

    public void sendStringPost(String requestUrl, String postData) {
        RedPacketClient.getInstance().addToRequestQueue(buildStringPostRequest(requestUrl, postData), "");
    }

    public void sendFormPost(String requestUrl, Map<String, String> postData) {
        RedPacketClient.getInstance().addToRequestQueue(buildFormPostRequest(requestUrl, postData), "");
    }


    public void sendJsonPost(String requestUrl, JSONObject postData) {
        RedPacketClient.getInstance().addToRequestQueue(buildJsonPostRequest(requestUrl, postData), "");
    }

    public void dispatchResponse(JSONObject response) {
        // handleObject receives the whole response object as parsed, not a single field of it.
        handleObject(response);
    }

}
