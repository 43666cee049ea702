/*
 * Confirms a payment and returns data.BillRef on code "0000"; missing data, a non-success code and
 * a malformed body each end in notifyFailure with their own message.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPayHandler extends BaseObjectHelper<String> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			LogUtil.log("VerifyPayHelper", jsonS.toString());
			try {
				if (jsonS.length() > 0) {
					String code = jsonS.getString("code");
					String message = jsonS.getString("message");
					if (code.equals("0000")) {
						if (!jsonS.isNull("data")) {
							JSONObject data = jsonS.getJSONObject("data");
							// BillRef is required; a missing key or a data value that is not an
							// object throws JSONException, which is reported as "json parse
							// error!".
							String billRef = data.getString("BillRef");

							notifySuccess(billRef);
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
