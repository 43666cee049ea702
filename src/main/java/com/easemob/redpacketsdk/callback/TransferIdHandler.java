/*
 * Returns the ID string from a successful transfer response's data; non-success codes forward the
 * server message, and an empty response fails with "response length is 0".
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferIdHandler extends BaseObjectHelper<String> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			LogUtil.log("TransferIDHelper", jsonS.toString());
			try {
				if (jsonS.length() > 0) {
					String code = jsonS.getString("code");
					String message = jsonS.getString("message");
					if (code.equals("0000")) {
						if (!jsonS.isNull("data")) {
							JSONObject data = jsonS.getJSONObject("data");
							// ID is required; if data lacks it, the JSONException is caught and
							// reported as a json parse error.
							notifySuccess(data.getString("ID"));
						} else {
							notifyFailure(code, "data is null");
						}
					} else {
						notifyFailure(code, message);
					}
				} else {
					notifyFailure("", "response length is 0");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				notifyFailure("exception error :", "json parse error!");
			}
		} else {
			notifyFailure("Response error msg: ", "response is null!");
		}
	}
}
