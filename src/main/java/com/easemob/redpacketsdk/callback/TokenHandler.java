/*
 * Parses a token response, saves its shortened lifetime to RedPacketConfig and returns the token;
 * unlike AuthTokenHandler, it skips the length and message checks.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import org.json.JSONObject;

public class TokenHandler extends BaseObjectHelper<String> {

    @Override
    protected void handleObject(JSONObject jsonS) {
        if (jsonS != null) {
            // the response carries the token, so only its code is logged
            LogUtil.log("RPTokenHelper", jsonS.optString("code"));
            try {
                // code is read but never compared to "0000": any response whose data holds
                // expiresIn and token succeeds whatever its code.
                String code = jsonS.getString("code");
                if (!jsonS.isNull("data")) {
                    JSONObject data = jsonS.getJSONObject("data");
                    if (data.length() > 0) {
                        long expiresIn = data.getLong("expiresIn");
                        // With expiresIn 3600 this gives 3,600,000 ms; subtracting 1,800,000
                        // leaves 1,800,000 ms stored.
                        long countTime = expiresIn * 1000;

                        // 减去提前半小时
                        long tokenExpiresIn = countTime - 1000 * 60 * 30;

                        RedPacketConfig.getInstance().setTokenExpiresIn(tokenExpiresIn);

                        // The token is read after the expiry is saved, the reverse of
                        // AuthTokenHandler, so a missing token still leaves the new expiry in
                        // config.
                        String token = data.getString("token");
                        notifySuccess(token);
                    } else {
                        notifyFailure(code, "data length is 0");
                    }
                } else {
                    notifyFailure(code, "data is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyFailure("exception error", "parse exception!");
            }
        } else {
            notifyFailure("Response error msg: ", "response is null!");
        }
    }
}
