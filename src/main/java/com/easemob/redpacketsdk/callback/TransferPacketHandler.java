/*
 * Reports a transfer result as the DateTime string from data, treating code "0000" alone as
 * success.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferPacketHandler extends BaseObjectHelper<String> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			LogUtil.log("TransferPacketHelper", jsonS.toString());
			try {
				if (jsonS.length() > 0) {
					String code = jsonS.getString("code");
					String message = jsonS.getString("message");
					if (code.equals("0000")) {
						if (!jsonS.isNull("data")) {
							JSONObject data = jsonS.getJSONObject("data");
							// "0" is returned when DateTime is absent, and a null data also
							// succeeds with "0", so callers must accept "0" as a success value.
							String date = data.optString("DateTime", "0");
							notifySuccess(date);
						} else {
							notifySuccess("0");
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
		} else {
			notifyFailure("Response error msg: ", "response is null!");
		}
	}
}
