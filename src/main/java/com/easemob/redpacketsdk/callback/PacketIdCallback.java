/*
 * Extracts the packet ID string from data.ID and passes it to notifySuccess when code is "0000".
 * Null or empty responses, other codes and a null data value each call notifyFailure. Only
 * JSONException is caught, so a missing code, message or ID becomes a json-parse failure.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketIdCallback extends BaseObjectHelper<String> {
    @Override
    protected void handleObject(JSONObject response) {
        if (response != null) {
            LogUtil.log("PacketIDHelper", response.toString());
            try {
                if (response.length() > 0) {
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            // data is only checked for null, so an empty data object reaches
                            // getString and throws for the missing ID.
                            notifySuccess(response.getJSONObject("data").getString("ID"));
                        } else notifyFailure(code, "data is null");
                    } else notifyFailure(code, msg);
                } else notifyFailure("", "response length is 0");
            } catch (JSONException e) {
                e.printStackTrace();
                notifyFailure("exception error :", "json parse error!");
            }
        } else {
            notifyFailure("Response error msg: ", "response is null!");
        }
    }
}
