/*
 * Applies a settings response to the RedPacketConfig singleton (greetings, packet images, quotas,
 * money limits, owner name and password flag), then stamps the update time. notifySuccess receives
 * an empty array, so callers read the values from RedPacketConfig rather than from the callback.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.request.BaseObjectHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingHandler extends BaseObjectHelper<String[]> {

	@Override
	protected void handleObject(JSONObject jsonS) {
		if (jsonS != null) {
			LogUtil.log("RPSettingHelper", jsonS.toString());
			try {
				if (jsonS.length() > 0) {
					String code = jsonS.getString("code");
					String message = jsonS.getString("message");
					if (code.equals("0000")) {
						if (!jsonS.isNull("data")) {
							JSONObject data = jsonS.getJSONObject("data");

							// Greetings is required and is stored before the other required keys
							// are read, so if a later read throws, the new greetings stay in
							// config while the remaining fields keep their old values.
							JSONArray defaultItemBack = data
									.getJSONArray("Greetings");
							// 设置默认祝福语
							RedPacketConfig.getInstance().setGreetings(defaultItemBack.toString());
							// ConstGreetings is optional; when it is absent, the stored value is
							// left unchanged.
							if (data.has("ConstGreetings")) {
								JSONArray defConsItemBack = data.getJSONArray("ConstGreetings");
								RedPacketConfig.getInstance().setConstGreetings(
										defConsItemBack.toString());
							}

							// Only the "1x" entry of each image object is used; a missing object
							// or key aborts the update as a json parse error.
							String hbimage_open = data.getJSONObject(
									"HbImageOpen").getString("1x");
							String hbimage_view = data.getJSONObject(
									"HbImageView").getString("1x");

							String singleHbQuota = data
									.getString("SingleHbQuota");
							String minMoney = data.getString("MinMoney");
							String ownerName = data.getString("OwnerName");
							// The flag is true only for the integer 1; 0 or any other value stores
							// false.
							boolean isSetPassword = data
									.getInt("IsSetPasswordSha256") == 1;
							// These values are optional: absent strings become "" and an absent
							// MaxCountForGroup becomes 0, and those defaults overwrite whatever
							// the config held.
							String min_money = data
									.optString("WithdrawMinMoney");
							String max_money = data
									.optString("WithdrawMaxMoney");
							String trans_Min_money = data
									.optString("TransMinMoney");
							String trans_max_money = data
									.optString("TransMaxMoney");
							String jd_Single_RechargeMax = data
									.optString("JdSingleRechargeMax");
							String insuranceDes = data
									.optString("InsuranceDes");
							int count_for_group = data
									.optInt("MaxCountForGroup");

							// These setters run only after every required read has succeeded, so
							// apart from the two greeting lists the config is updated
							// all-or-nothing.
							RedPacketConfig.getInstance().setHbImageOpen(hbimage_open);
							RedPacketConfig.getInstance().setHbImageView(hbimage_view);
							RedPacketConfig.getInstance().setSingleHbQuota(singleHbQuota);
							RedPacketConfig.getInstance().setPasswordSet(isSetPassword);
							RedPacketConfig.getInstance().setOwnerName(ownerName);
							RedPacketConfig.getInstance().setMinMoney(minMoney);
							// The update time is the current wall-clock time in milliseconds.
							RedPacketConfig.getInstance().setSettingsUpdateTime(System.currentTimeMillis());
							RedPacketConfig.getInstance().setWithdrawMinMoney(min_money); // 最小提现金额
							RedPacketConfig.getInstance().setWithdrawMaxMoney(max_money); // 最大提现金额
							RedPacketConfig.getInstance().setJdSingleRechargeMax(jd_Single_RechargeMax); // 京东最大充值金额
							RedPacketConfig.getInstance().setMaxCountForGroup(count_for_group);
							RedPacketConfig.getInstance().setTransMinMoney(trans_Min_money);
							RedPacketConfig.getInstance().setTransMaxMoney(trans_max_money);
							RedPacketConfig.getInstance().setInsuranceDes(insuranceDes);

							notifySuccess(new String[] {});
						} else {
							notifyFailure(code, "data is null!");
						}
					} else {
						notifyFailure(code, message);
					}
				} else {
					notifyFailure("", "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				notifyFailure("Response error msg: ", "json parse error");
			}
		} else {
			notifyFailure("Response error msg: ", "response is null!");
		}
	}

}
