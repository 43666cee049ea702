/*
 * Interprets the bank-card removal response using only code and message. A "0000" code reports the
 * fixed string "OK", while any other code forwards the server's code and message.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class RemoveCardParser extends BaseObjectHelper<String> {


    @Override
    protected void handleObject(JSONObject object) {
        if (object == null) {
            notifyFailure("Response error msg: ", "response is null!");
            return;
        }

        LogUtil.d("removeCardHelper", object.toString());

        try {
            // An empty object fails before the code is compared. One lacking code or message fails
            // through the catch block with a parse error.
            if (object.length() > 0) {
                String code = object.getString("code");
                String message = object.getString("message");
                if (code.equals("0000")) {
                    notifySuccess("OK");
                } else {
                    notifyFailure(code, message);
                }
            } else {
                notifyFailure("Response error msg: ", "response length is zero");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure("Response error msg: ", "response parse error");
        }
    }
}
