/*
 * Turns the payment-info JSON response into a PayInfo. It fills in the balance, the quota blocks,
 * which pay modes are enabled, the server's pay-mode order and the bound bank cards, then reports
 * the result through the BaseObjectHelper callbacks. handleObject is the only entry point. It
 * reaches notifySuccess only when every required key parses. A JSONException,
 * NumberFormatException or ClassCastException caused by a missing key, a non-numeric amount or a
 * non-object card entry becomes one generic failure in the catch block.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayInfoParser extends BaseObjectHelper<PayInfo> {

    @Override
    protected void handleObject(JSONObject object) {
        // A null response fails at once, before logging, because object.toString() below would
        // throw on it.
        if (object == null) {
            notifyFailure("Response error msg: ", "response is null!");
            return;
        }
        LogUtil.d("PayInfoHelper", object.toString());
        try {
            // Success is decided by data alone. isNull is true both when the key is absent and
            // when it holds JSON null. The top-level code is read only on the failure paths.
            if (!object.isNull("data")) {
                PayInfo info = new PayInfo();
                ArrayList<PayTypeInfo> typeInfoList = new ArrayList<PayTypeInfo>();
                JSONObject data = object.getJSONObject("data");
                if (data.length() > 0) {
                    // Amounts arrive as strings and go through Double.valueOf, so "12.50" becomes
                    // 12.5. An empty or non-numeric string throws NumberFormatException and ends
                    // in the catch block.
                    info.balance = Double.valueOf(data.getString("Balance"));
                    info.hasPayPassword = data.getBoolean("HasPayPwd");
                    JSONObject nopwdQuota = data.getJSONObject("NoPwdQuota");
                    info.noPwdTotal = Double.valueOf(nopwdQuota.getString("Total"));
                    info.freeLimit = Double.valueOf(nopwdQuota.getString("Remain"));
                    info.noPwdMessage = nopwdQuota.getString("Message");
                    JSONObject jdQuota = data.getJSONObject("JdQuota");
                    info.jdTotal = Double.valueOf(jdQuota.getString("Total"));
                    info.jdRemain = Double.valueOf(jdQuota.getString("Remain"));
                    info.jdMessage = jdQuota.getString("Message");
                    JSONObject singDayQuote = data.getJSONObject("SingleDayQuota");
                    info.singleDayTotal = Double.valueOf(singDayQuote.getString("Total"));
                    info.personalLimit = Double.valueOf(singDayQuote.getString("Remain"));
                    info.singleDayMessage = singDayQuote.getString("Message");
                    // singleTransDayQuota is the only quota block that may be missing. Without it,
                    // transDayTotal, groupLimit and transDayMessage keep whatever values PayInfo
                    // gives them initially.
                    if (data.has("singleTransDayQuota")) {
                        JSONObject singDayQuote2 = data.getJSONObject("singleTransDayQuota");
                        info.transDayTotal = Double.valueOf(singDayQuote2.getString("Total"));
                        info.groupLimit = Double.valueOf(singDayQuote2.getString("Remain"));
                        info.transDayMessage = singDayQuote2.getString("Message");
                    }

                    JSONObject payModels = data.getJSONObject("PayModels");
                    info.jdPayEnabled = payModels.getBoolean("JdPay");
                    info.aliPayEnabled = payModels.getBoolean("AliPay");
                    info.wxPayEnabled = payModels.getBoolean("WxPay");
                    info.balancePayEnabled = payModels.getBoolean("ChangePay");

                    JSONObject aliPayObj = data.getJSONObject("AlipayQuota");
                    // Unlike the other quotas, the Alipay totals stay strings and fall back to
                    // "10000" when the key is missing. Its Message is still required, so a missing
                    // one throws.
                    info.aliPayDayLimit = aliPayObj.optString("Total", "10000");
                    info.aliPayLimit = aliPayObj.optString("Remain", "10000");
                    info.aliPayMessage = aliPayObj.getString("Message");
                    // 微信支付额度信息
                    JSONObject wxPayObj = data.getJSONObject("WxPayQuota");
                    // The WeChat totals default to "10000" the same way, but its Message uses
                    // optString, which yields "" when absent instead of failing.
                    info.wxPayDayLimit = wxPayObj.optString("Total", "10000");
                    info.wxPayLimit = wxPayObj.optString("Remain", "10000");
                    info.wxPayMessage = wxPayObj.optString("Message");
                    JSONArray array2 = data.getJSONArray("PayModeList");
                    // The server's pay-mode order is kept as given. For example, a two-name array
                    // yields a two-name payTypeOrder in the same order, and an empty array leaves
                    // an empty list.
                    info.payTypeOrder = new ArrayList<String>();
                    if (array2.length() > 0) {
                        for (int i = 0; i < array2.length(); i++) {
                            info.payTypeOrder.add(array2.getString(i));
                        }
                    }
                    JSONArray array = data.getJSONArray("BankCards");
                    // hasBoundCard mirrors whether BankCards has any entries. Every card becomes a
                    // PayTypeInfo with payType 1. An entry that is not a JSON object fails the
                    // cast, and the whole response is reported as an exception.
                    if (array.length() > 0) {
                        info.hasBoundCard = true;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject cardInfo = (JSONObject) array.get(i);
                            PayTypeInfo typeInfo = new PayTypeInfo();
                            typeInfo.payType = 1;
                            typeInfo.bankName = cardInfo.getString("BankName");
                            typeInfo.cardNo = cardInfo.getString("CardSuffix");
                            typeInfo.phone = cardInfo.getString("Telephone");
                            typeInfo.cardId = cardInfo.getString("CardId");
                            typeInfo.singleLimit = cardInfo.getString("JdQuotaSingleItem");
                            typeInfo.singleDayLimit = cardInfo.getString("JdQuotaBalance");
                            typeInfoList.add(typeInfo);
                        }
                    } else {
                        info.hasBoundCard = false;
                    }
                    // bankCardList is assigned even when no card exists, so consumers always get a
                    // list rather than null on success.
                    info.bankCardList = typeInfoList;
                    notifySuccess(info);
                } else {
                    // code is read with getString here and in the outer else. A response without
                    // code therefore throws and is reported as the generic exception failure
                    // instead.
                    notifyFailure(object.getString("code"), "data length is 0");
                }
            } else {
                notifyFailure(object.getString("code"), object.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure("exception ", "exception error");
        }
    }
}
