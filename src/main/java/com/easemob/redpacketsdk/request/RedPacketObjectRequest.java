/*
 * Same flow as RedPacketArrayRequest, but for a JSON object body and with a caller-supplied retry
 * policy. BaseObjectHelper builds it for GET and form POST and passes itself as both listeners.
 * Parsed objects therefore reach handleObject, and errors reach VolleyErrorParser.
 */
package com.easemob.redpacketsdk.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.easemob.redpacketsdk.bean.ErrorRecord;
import com.easemob.redpacketsdk.utils.ErrorManager;
import com.easemob.redpacketsdk.utils.SessionInfo;

import java.util.Map;

import org.json.JSONObject;

public class RedPacketObjectRequest extends Request<JSONObject> {
    private Map<String, String> headers;
    private Response.Listener<JSONObject> listener;
    private Response.ErrorListener errorListener;
    private String url;



    public RedPacketObjectRequest(int method, String url, RetryPolicy retryPolicy,Map<String, String> headers, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // A given policy replaces the default entirely; only null falls back to 30 seconds with no
        // retry.
        if(retryPolicy!=null){
            setRetryPolicy(retryPolicy);
        }else {
            // timeout 30s, no retry
            setRetryPolicy(new DefaultRetryPolicy(30_000, 0, 1.0f));
        }


        this.headers = headers;
        this.listener = listener;
        this.errorListener = errorListener;
        this.url = url;
        ErrorManager.getInstance().recordRequestTime(System.currentTimeMillis());
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(
            NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String dataTemp = new String(response.data, "UTF-8");
            // A body that is a JSON array or plain text fails here and is delivered as a
            // ParseError rather than as a server message.
            JSONObject jsonArray = new JSONObject(dataTemp);
            result = Response.success(jsonArray,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {

        if(error.networkResponse!=null && error.networkResponse.data!=null){
            // A body such as {"code":"x","message":"y"} becomes the message of a new plain
            // VolleyError. VolleyErrorParser then parses it back into that object, because the
            // message contains "{".
            error=new VolleyError(new String(error.networkResponse.data));
        }
        // Records the tag "rp.error.be", the URL, the time in milliseconds, the message (the body
        // text, if there was one) and the user id.
        ErrorRecord errorRecord= ErrorManager.getInstance().createErrorRecord("rp.error.be", url,
                String.valueOf(System.currentTimeMillis()),error.getMessage(),SessionInfo.getInstance().getUserId());
        ErrorManager.getInstance().addErrorRecord(errorRecord);
        return error;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);

    }
    @Override
    public void deliverError(VolleyError error) {

        errorListener.onErrorResponse(error);

    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return SessionInfo.getInstance().getHeaders();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {

        // Returns the constructor's map as POST form parameters; buildFormPostRequest fills it and
        // buildGetRequest leaves it null.
        return headers;
    }

}
