/*
 * Volley request whose response body must be a JSON array. It uses a 30-second, single-attempt
 * policy and SessionInfo headers, and it adds an ErrorManager record on each network error. Volley
 * first runs parseNetworkResponse or parseNetworkError, then deliverResponse or deliverError,
 * which hand the result to the listeners given at construction.
 */
package com.easemob.redpacketsdk.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.easemob.redpacketsdk.bean.ErrorRecord;
import com.easemob.redpacketsdk.utils.ErrorManager;
import com.easemob.redpacketsdk.utils.SessionInfo;

import java.util.Map;

import org.json.JSONArray;

public class RedPacketArrayRequest extends Request<JSONArray> {
    private Map<String, String> headers;
    private Response.Listener<JSONArray> listener;
    private Response.ErrorListener errorListener;
    private String url;

    public RedPacketArrayRequest(int method, String url, Map<String, String> headers, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // timeout 30s, no retry
        setRetryPolicy(new DefaultRetryPolicy(30_000, 0, 1.0f));

        this.headers = headers;
        this.listener = listener;
        this.errorListener = errorListener;
        this.url = url;

        // The time recorded is when the request object is built, not when it is sent.
        ErrorManager.getInstance().recordRequestTime(System.currentTimeMillis());
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(
            NetworkResponse response) {
        Response<JSONArray> result;
        try {
            String dataTemp = new String(response.data, "UTF-8");
            // Any failure, whether in decoding or because the text is not a JSON array, becomes a
            // ParseError, which Volley delivers through deliverError.
            JSONArray jsonArray = new JSONArray(dataTemp);
            result = Response.success(jsonArray,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if(volleyError.networkResponse!=null && volleyError.networkResponse.data!=null){
            // When the server sent a body, the error is replaced by a plain VolleyError whose
            // message is that body text, decoded with the platform default charset. This drops the
            // subclass type and networkResponse, so VolleyErrorParser takes its last branch and
            // parses the message as JSON if it contains "{".
            volleyError=new VolleyError(new String(volleyError.networkResponse.data));
        }
        // Each error is logged under "rp.error.be" with the URL, the current time in milliseconds,
        // the message and the user id.
        ErrorRecord errorRecord= ErrorManager.getInstance().createErrorRecord("rp.error.be",url,
                String.valueOf(System.currentTimeMillis()),volleyError.getMessage(), SessionInfo.getInstance().getUserId());
        ErrorManager.getInstance().addErrorRecord(errorRecord);
        return volleyError;
    }

    @Override
    protected void deliverResponse(JSONArray response) {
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
        // Returns the constructor's map as POST body parameters; BaseArrayHelper passes null.
        return headers;
    }
}
