package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import org.json.JSONObject;

/**
 * Fills a WithdrawInfo with the balance plus password, bank-card and certification state, and
 * whether the wallet shows its identity-verification entry.
 */
public class ChangeBalanceHandler extends BaseObjectHelper<WithdrawInfo> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			LogUtil.log("ChangeBalanceHelper", jsonS.toString());
			try {
				if (jsonS.length() > 0) {
					String code = jsonS.getString("code");
					String message = jsonS.getString("message");
					// The object is created before the code check but is delivered only on
					// success.
					WithdrawInfo withdrawInfo = new WithdrawInfo();
					if (code.equals("0000")) {
						if (!jsonS.isNull("data")) {
							JSONObject data = jsonS.getJSONObject("data");
							if (data.length() > 0) {
								// All fields are optional. Absent integers read 0, so hasPassword
								// is false and the status fields are 0. Absent strings read "".
								withdrawInfo.hasPassword = data.optInt("IsPwd") == 1;
								withdrawInfo.balance = data.optString("Balance");
								withdrawInfo.state = data.optInt("IsBindCard");
								withdrawInfo.verifyStatus = data.optInt("CertificationStatus");
								withdrawInfo.verifyDetail = data.optString("CertificationMessage");
								withdrawInfo.verifyEntryStatus = data.optInt("CertificationEntryStatus");

								notifySuccess(withdrawInfo);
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
