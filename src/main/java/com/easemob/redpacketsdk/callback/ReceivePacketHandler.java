/*
 * Copies ID, MyAmount and LandingPage from a successful response's data into a string map for the
 * caller, keeping the server's key names.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceivePacketHandler extends BaseObjectHelper<Map<String, String>> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			LogUtil.log("ReceivePacketHelper", jsonS.toString());
			try {
				if (jsonS.length() > 0) {
					// code and message use optString, so missing keys read "" and end as a failure
					// with an empty message instead of a parse error.
					String code = jsonS.optString("code");
					String message = jsonS.optString("message");
					if (code.equals("0000")) {
						if (!jsonS.isNull("data")) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject data = jsonS.getJSONObject("data");
							// Each field falls back to "" when absent, so success needs only a
							// non-null data object.
							map.put("ID", data.optString("ID"));
							map.put("MyAmount", data.optString("MyAmount"));
							map.put("LandingPage", data.optString("LandingPage"));
							notifySuccess(map);
						} else {
							notifyFailure(code, "data is null");
						}
					} else {
						notifyFailure(code, message);
					}
				} else {
					notifyFailure("", "");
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
