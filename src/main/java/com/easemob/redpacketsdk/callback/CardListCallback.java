/*
 * Reads the bound-card list from the reply, building one BankInfo per entry in data.Cards and
 * passing the list to notifySuccess. A null Cards value succeeds with null rather than an empty
 * list, so callers must handle both null and an empty list. Only JSONException is caught here, so
 * other runtime exceptions from parsing are not turned into a failure callback.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListCallback extends BaseObjectHelper<ArrayList<BankInfo>> {
    @Override
    protected void handleObject(JSONObject response) {
        if (response != null) {
            LogUtil.log("CardListHelper", response.toString());
            try {
                // An empty response object reports failure with an empty code and an empty
                // message, so no text is available to show.
                if (response.length() > 0) {
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            ArrayList<BankInfo> cardList = new ArrayList<>();
                            JSONObject data = response.getJSONObject("data");
                            if (!data.isNull("Cards")) {
                                JSONArray maps = data.getJSONArray("Cards");
                                for (int i = 0; i < maps.length(); i++) {
                                    JSONObject o = maps.getJSONObject(i);
                                    BankInfo info = new BankInfo();
                                    // Every field uses getString, so an entry missing any key
                                    // throws, and the whole list is dropped in favour of a parse
                                    // failure.
                                    info.cardId = o.getString("CardId");
                                    // cardNo receives the Suffix value; no field named CardNo is
                                    // read.
                                    info.cardNo = o.getString("Suffix");
                                    info.bankName = o.getString("BankName");
                                    info.quotaSingleDay = o.getString("QuotaSingleDay");
                                    info.quotaSingleItem = o.getString("QuotaSingleItem");
                                    info.color = o.getString("Color");
                                    cardList.add(info);
                                }
                                notifySuccess(cardList);
                            } else notifySuccess(null);
                        } else notifyFailure(code, "data is null!");
                    } else notifyFailure(code, msg);
                } else notifyFailure("", "");
            } catch (JSONException e) {
                e.printStackTrace();
                notifyFailure("Response error msg: ", "json parse error");
            }
        } else {
            notifyFailure("Response error msg: ", "response is null!");
        }
    }
}
