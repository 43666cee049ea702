/*
 * Extracts the ID of a newly sent red packet from data.ID and passes it to notifySuccess as a
 * String. A code other than "0000", a null data or an empty response all end in notifyFailure.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPacketParser extends BaseObjectHelper<String> {


    @Override
    protected void handleObject(JSONObject object) {
        if (object == null) {
            notifyFailure("Response error msg: ", "response is null!");
            return;
        }
        LogUtil.d("SendPacketHelper", object.toString());

        try {
            if (object.length() > 0) {
                String code = object.getString("code");
                String message = object.getString("message");
                if (code.equals("0000")) {
                    if (!object.isNull("data")) {
                        JSONObject data = object.getJSONObject("data");
                        // getString throws JSONException when ID is missing, and the catch turns
                        // that into a json parse error failure.
                        String id = data.getString("ID");
                        notifySuccess(id);
                    } else {
                        notifyFailure(code, "data is null");
                    }
                } else {
                    notifyFailure(code, message);
                }
            } else {
                notifyFailure("", "data length is 0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyFailure("exception error :", "json parse error!");

        }
    }


}
