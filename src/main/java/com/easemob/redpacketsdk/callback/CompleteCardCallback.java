/*
 * Treats the card-completion reply as a status only: code "0000" calls notifySuccess with an empty
 * string, and no data is read. Null or empty responses, other codes and parse exceptions each end
 * in one notifyFailure call, with the server message forwarded for non-"0000" codes.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class CompleteCardCallback extends BaseObjectHelper<String> {
    @Override
    protected void handleObject(JSONObject response) {
        if (response != null) {
            LogUtil.log("CompleteCardHelper", response.toString());
            try {
                if (response.length() > 0) {
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    if (code.equals("0000")) {
                        // Callers receive no payload on success, only the empty string.
                        notifySuccess("");
                    } else notifyFailure(code, msg);
                } else notifyFailure("Response error msg: ", "response length is zero");
            } catch (Exception e) {
                e.printStackTrace();
                notifyFailure("Response error msg: ", "response parse error");
            }
        } else {
            notifyFailure("Response error msg: ", "response is null!");
        }
    }
}
