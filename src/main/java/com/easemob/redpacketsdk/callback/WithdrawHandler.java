/*
 * Reports a withdrawal result by code alone: "0000" gives notifySuccess with an empty string and
 * no data is read, and any other code forwards the server message.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import org.json.JSONObject;

public class WithdrawHandler extends BaseObjectHelper<String> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			LogUtil.log("WithdrawHelper", jsonS.toString());
			try {
				if (jsonS.length() > 0) {
					String code = jsonS.getString("code");
					String message = jsonS.getString("message");
					if (code.equals("0000")) {
						notifySuccess("");
					} else {
						notifyFailure(code, message);
					}
				} else {
					// An object with no keys fails here before code is looked up.
					notifyFailure("", "response length is zero");
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyFailure("", "response parse error");
			}
		} else {
			notifyFailure("Response error msg: ", "response is null!");
		}
	}
}
