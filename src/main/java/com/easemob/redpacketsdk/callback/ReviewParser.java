/*
 * Checks the outcome of an upload request. With code "0000" and a non-null data it reports an
 * empty string, since only the presence of data matters and its content is ignored. Any other code
 * forwards the server's code and message. Empty or malformed responses fail with fixed messages.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class ReviewParser extends BaseObjectHelper<String> {

    @Override
    protected void handleObject(JSONObject object) {
        if (object == null) {
            notifyFailure("Response error msg: ", "response is null!");
            return;
        }
        LogUtil.d("ReviewHelper", object.toString());
        try {
            if (object.length() > 0) {
                String code = object.getString("code");
                String message = object.getString("message");
                if (code.equals("0000")) {
                    // data only has to be present and non-null; an empty object still counts as
                    // success.
                    if (!object.isNull("data")) {
                        notifySuccess("");
                    } else {
                        notifyFailure(code, "data is null");
                    }
                } else {
                    notifyFailure(code, message);
                }
            } else {
                notifyFailure("", "response length is zero");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure("Response error msg: ", "response parse error");
        }
    }
}
