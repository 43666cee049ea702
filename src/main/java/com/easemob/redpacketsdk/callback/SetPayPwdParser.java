/*
 * Interprets the set-pay-password response. A "0000" code reports an empty string, and any other
 * code forwards the server's code and message. Nothing under data is read.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class SetPayPwdParser extends BaseObjectHelper<String> {

    @Override
    protected void handleObject(JSONObject object) {
        if (object == null) {
            notifyFailure("Response error msg: ", "response is null!");
            return;
        }
        // Logs at info level, while the sibling parsers log at debug.
        LogUtil.i("setPayPwdHelper", object.toString());
        try {
            if (object.length() > 0) {
                String code = object.getString("code");
                String message = object.getString("message");
                if (code.equals("0000")) {
                    notifySuccess("");
                } else {
                    notifyFailure(code, message);
                }
            } else {
                notifyFailure("", "response length is zero");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure("", "response parse error");
        }
    }
}
