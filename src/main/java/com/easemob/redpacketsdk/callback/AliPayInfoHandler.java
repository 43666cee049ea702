/*
 * Turns an order response into a two-entry map for the caller: code "0000" with a non-empty data
 * object yields the OrderInfo string under "order" and BillRef under "billRef", and every other
 * shape ends in notifyFailure.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AliPayInfoHandler extends BaseObjectHelper<Map<String, String>> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			LogUtil.log("AliPayInfoHelper", jsonS.toString());
			try {
				if (jsonS.length() > 0) {
					// Both code and message are required; a missing key throws and lands in the
					// catch as a parse error.
					String code = jsonS.getString("code");
					String message = jsonS.getString("message");
					if (code.equals("0000")) {
						if (!jsonS.isNull("data")) {
							JSONObject data = jsonS.getJSONObject("data");
							if (data.length() > 0) {
								Map<String, String> map = new HashMap<String, String>();
								// OrderInfo and BillRef are both required, so either one being
								// absent fails the whole response rather than giving a partial
								// map.
								String orderInfo = data.getString("OrderInfo");
								String billRef = data.getString("BillRef");
								map.put("order", orderInfo);
								map.put("billRef", billRef);
								notifySuccess(map);
							} else {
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
		} else {
			notifyFailure("Response error msg: ", "response is null!");
		}
	}
}
