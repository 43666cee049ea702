/*
 * Parses the response to an SMS-code request into a HashMap. BillRef is stored under "billRef" and
 * TelSuffix under "phoneNo", the keys callers read them by. Unlike most sibling parsers, it reads
 * code and message before checking anything else. A missing code or message therefore always ends
 * as the generic exception failure. data is checked before the code.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SendSmsParser extends BaseObjectHelper<HashMap<String, String>> {


    @Override
    protected void handleObject(JSONObject object) {
        if (object == null) {
            notifyFailure("Response error msg: ", "response is null!");
            return;
        }
        LogUtil.d("SendSmsHelper", object.toString());
        try {
            String code = object.getString("code");
            String message = object.getString("message");
            // A null data fails with the server's code and message even when the code is "0000".
            // An empty data object fails with "data length is 0" whatever the code.
            if (!object.isNull("data")) {
                JSONObject data = object.getJSONObject("data");
                if (data.length() > 0) {
                    if (code.equals("0000")) {
                        HashMap<String, String> tokenInfo = new HashMap<String, String>();
                        String billRef = data.getString("BillRef");
                        String telSuffix = data.getString("TelSuffix");
                        tokenInfo.put("billRef", billRef);
                        tokenInfo.put("phoneNo", telSuffix);
                        notifySuccess(tokenInfo);
                    } else {
                        notifyFailure(code, message);
                    }
                } else {
                    notifyFailure(code, "data length is 0");
                }
            } else {
                notifyFailure(code, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure("exception error", "exception error");
        }
    }
}
