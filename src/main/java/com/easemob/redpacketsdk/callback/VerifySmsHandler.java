/*
 * Checks an SMS verification response: code "0000" succeeds with "success", and otherwise the
 * server's code and message go to notifyFailure.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import org.json.JSONObject;

public class VerifySmsHandler extends BaseObjectHelper<String> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			LogUtil.log("VerifySmsHelper", jsonS.toString());
			try {
				// There is no length check, so an empty object fails in getString and is reported
				// as "exception error".
				String code = jsonS.getString("code");
				String message = jsonS.getString("message");
				if (code.equals("0000")) {
					notifySuccess("success");
				} else {
					notifyFailure(code, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyFailure("exception error", "exception error");
			}
		} else {
			notifyFailure("Response error msg: ", "response is null!");
		}
	}
}
