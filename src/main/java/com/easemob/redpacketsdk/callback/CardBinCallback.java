/*
 * Converts a card-lookup JSON reply into a BankInfo holding the bank name and card number length.
 * The BankInfo goes to notifySuccess only when code is "0000" and data is non-empty. Null, empty
 * or non-success replies each become a notifyFailure call, with the server message forwarded for
 * non-"0000" codes, and exceptions from absent or mistyped fields are reported as a parse error.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class CardBinCallback extends BaseObjectHelper<BankInfo> {
    @Override
    protected void handleObject(JSONObject response) {
        if (response != null) {
            LogUtil.log("CardBinHelper", response.toString());
            try {
                if (response.length() > 0) {
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject data = response.getJSONObject("data");
                            if (data.length() > 0) {
                                BankInfo bankInfo = new BankInfo();
                                bankInfo.bankName = data.getString("BankName");
                                // getInt also accepts a numeric string such as "16", but
                                // non-numeric text throws and ends in the parse-error failure.
                                bankInfo.cardNoLen = data.getInt("CardNoLen");
                                notifySuccess(bankInfo);
                            } else notifyFailure(code, "data length is 0");
                        } else notifyFailure(code, "data is null");
                    } else notifyFailure(code, msg);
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
