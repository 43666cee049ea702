/*
 * Builds a WithdrawInfo from the card-info reply and tells a bound card apart from none. A
 * non-empty data object yields state 1 with the card fields filled, while an empty data object
 * still succeeds with state 0 and no card fields. Only a null or empty response, a non-"0000"
 * code, a null data value or an exception ends in notifyFailure.
 */
package com.easemob.redpacketsdk.callback;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class CardInfoCallback extends BaseObjectHelper<WithdrawInfo> {
    @Override
    protected void handleObject(JSONObject response) {
        if (response != null) {
            LogUtil.log("CardInfoHelper", response.toString());
            try {
                if (response.length() > 0) {
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject data = response.getJSONObject("data");
                            WithdrawInfo info = new WithdrawInfo();
                            if (data.length() > 0) {
                                info.state = 1;
                                // optString returns an empty string for absent keys, so missing
                                // card fields never throw here; they just stay empty.
                                info.cardId = data.optString("CardId");
                                // hasPassword is true only for the exact string "1"; an absent
                                // PayPwd gives an empty string and therefore false.
                                info.hasPassword = data.optString("PayPwd").equals("1");
                                info.cardNo = data.optString("CardNo");
                                info.bankNo = data.optString("BankNo");
                                info.bankName = data.optString("BankName");
                                info.province = data.optString("Province");
                                info.city = data.optString("City");
                                info.bankBranchName = data.optString("BankBranchName");
                                info.bankBranchCode = data.optString("BankBranchCode");
                                // completed records whether a branch code is present, so a card
                                // with a missing or empty BankBranchCode still succeeds but is
                                // marked incomplete.
                                if (TextUtils.isEmpty(info.bankBranchCode)) {
                                    info.completed = false;
                                } else {
                                    info.completed = true;
                                }
                                notifySuccess(info);
                            } else {
                                // An empty data object counts as no bound card, not as an error.
                                info.state = 0;
                                notifySuccess(info);
                            }
                        } else notifyFailure(code, "data is null");
                    } else notifyFailure(code, message);
                } else notifyFailure("Response error msg: ", "response length is zero");
            } catch (Exception e) {
                e.printStackTrace();
                notifyFailure("Response error msg: ", "response parse error");
            }
        } else {
            notifyFailure("Response error msg: ", "response is null!");
        }
    }
}
