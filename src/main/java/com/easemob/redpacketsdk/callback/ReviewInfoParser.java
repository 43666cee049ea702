/*
 * Reads the stored real-name details into a BankInfo holding realName and idCard. It reports the
 * BankInfo only when the code is "0000" and data is a non-empty object. Each failure carries its
 * own message: empty response, null data, empty data, a non-success code with the server message,
 * or a parse error. A missing RealName or IDCard also ends in the parse-error case.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class ReviewInfoParser extends BaseObjectHelper<BankInfo> {

    @Override
    protected void handleObject(JSONObject object) {
        if (object == null) {
            notifyFailure("Response error msg: ", "response is null!");
            return;
        }
        LogUtil.d("ReviewInfoHelper", object.toString());
        try {
            if (object.length() > 0) {
                String code = object.getString("code");
                String message = object.getString("message");
                if (code.equals("0000")) {
                    if (!object.isNull("data")) {
                        JSONObject data = object.getJSONObject("data");
                        if (data.length() > 0) {
                            BankInfo info = new BankInfo();
                            info.realName = data.getString("RealName");
                            info.idCard = data.getString("IDCard");
                            notifySuccess(info);
                        } else {
                            // An empty data object is a failure here, whereas the record parsers
                            // turn it into an empty result.
                            notifyFailure(code, "data length is zero");
                        }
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
            notifyFailure("", "response parse error");
        }
    }
}
