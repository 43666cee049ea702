/*
 * Parses the reply to a binding verification request. It hands data's Captcha string to
 * notifySuccess when code is "0000" and data is a non-null, non-empty object; every other outcome
 * triggers one notifyFailure call. The response is logged first, and missing keys raise exceptions
 * that the catch block reports as a parse error.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class BindVerifyCallback extends BaseObjectHelper<String> {
    @Override
    protected void handleObject(JSONObject response) {
        if (response != null) {
            LogUtil.log("BindVerifyHelper", response.toString());
            try {
                if (response.length() > 0) {
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject data = response.getJSONObject("data");
                            if (data.length() > 0) {
                                // A missing Captcha key throws here, so the caller gets a parse
                                // failure rather than a null success value.
                                notifySuccess(data.getString("Captcha"));
                            } else notifyFailure(code, "data length is zero");
                        } else notifyFailure(code, "data is null");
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
