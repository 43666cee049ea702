/*
 * Converts a payment order response into a flat map of seven payment parameters plus billRef,
 * renaming the lowercase server keys into camel-case map keys. The checks run in order (response
 * non-empty, code "0000", data present and non-empty, then OrderInfo non-empty), and the first
 * check that fails decides the failure message.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WxPayInfoHandler extends BaseObjectHelper<Map<String, String>> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			LogUtil.log("RPWxPayInfoHelper", jsonS.toString());
			try {
				if (jsonS.length() > 0) {
					String code = jsonS.getString("code");
					String message = jsonS.getString("message");
					if (code.equals("0000")) {
						if (!jsonS.isNull("data")) {
							JSONObject data = jsonS.getJSONObject("data");
							if (data.length() > 0) {
								// OrderInfo must exist as an object, otherwise getJSONObject
								// throws and the catch reports "response parse error"; BillRef is
								// optional and becomes "" when absent.
								JSONObject order_info = data
										.getJSONObject("OrderInfo");
								String billRef = data.optString("BillRef");

								// 支付的参数自己传递
								if (order_info.length() > 0) {
									// Each parameter uses optString, so a missing one becomes ""
									// in the map rather than causing a failure; an OrderInfo
									// holding only appid yields "" for the other six keys.
									String appId = order_info.optString("appid");
									String partnerId = order_info
											.optString("partnerid");
									String prepayId = order_info
											.optString("prepayid");
									String nonceStr = order_info
											.optString("noncestr");
									String timeStamp = order_info
											.optString("timestamp");
									String packageValue = order_info
											.optString("package");
									String sign = order_info.optString("sign");

									Map<String, String> map = new HashMap<String, String>();
									map.put("appId", appId);
									map.put("partnerId", partnerId);
									map.put("prepayId", prepayId);
									map.put("nonceStr", nonceStr);
									map.put("timeStamp", timeStamp);
									map.put("packageValue", packageValue);
									map.put("sign", sign);
									map.put("billRef", billRef);
									notifySuccess(map);
								} else {
									notifyFailure(code, "order_info length is zero");
								}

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
