/*
 * Parses an auth-token response, stores how long the token may be used in RedPacketConfig and
 * returns the token string; the expiry is written before notifySuccess runs.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTokenHandler extends BaseObjectHelper<String> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			// the response carries the token, so only its code is logged
			LogUtil.log("RPAuthTokenHelper", jsonS.optString("code"));
			try {
				if (jsonS.length() > 0) {
					String code = jsonS.getString("code");
					String message = jsonS.getString("message");
					if (code.equals("0000")) {
						if (!jsonS.isNull("data")) {
							JSONObject data = jsonS.getJSONObject("data");
							if (data.length() > 0) {
								// The token is read first, so a missing token fails before the
								// config is touched.
								String token = data.getString("token");

								long expiresIn = data.getLong("expiresIn");
								// Multiplying by 1000 treats expiresIn as seconds: 7200 gives
								// 7,200,000 ms, and removing the 1,800,000 ms margin stores
								// 5,400,000. Any expiresIn under 1800 stores a negative value.
								long countTime = expiresIn * 1000;

								// 减去提前半小时
								long tokenExpiresIn = countTime - 1000 * 60 * 30;

								RedPacketConfig.getInstance().setTokenExpiresIn(tokenExpiresIn);
								notifySuccess(token);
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
			} catch (JSONException e) {
				e.printStackTrace();
				notifyFailure("Response error msg: ", "json parse error!");
			}
		} else {
			notifyFailure("Response error msg: ", "response is null!");
		}
	}
}
