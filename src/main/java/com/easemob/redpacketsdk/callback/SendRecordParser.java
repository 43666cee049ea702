/*
 * Parses one page of sent red-packet records into a map with "head", "page" and "list" entries,
 * using the same layout as the received-record parser. The head carries the total amount and
 * count. Each row carries type, amount, date, total and taken counts, and greeting. itemType is 0
 * for the head and 1 for rows. A "0000" response with an empty data object still succeeds with a
 * zeroed head and empty list. Other codes, null data, empty responses and parse errors go to
 * notifyFailure.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendRecordParser extends BaseObjectHelper<Map<String, Object>> {


    @Override
    protected void handleObject(JSONObject object) {
        if (object == null) {
            notifyFailure("Response error msg: ", "response is null!");
            return;
        }

        LogUtil.d("SendRecordHelper", object.toString());
        try {
            if (object.length() > 0) {
                // code and message are required for every non-empty response. A missing one throws
                // and is reported as a parse error.
                String code = object.getString("code");
                String message = object.getString("message");
                PageInfo pageInfo = new PageInfo();
                RedPacketInfo info = new RedPacketInfo();
                ArrayList<RedPacketInfo> packetList = new ArrayList<RedPacketInfo>();
                Map<String, Object> packetMap = new HashMap<String, Object>();
                if (code.equals("0000")) {
                    if (!object.isNull("data")) {
                        JSONObject data = object.getJSONObject("data");
                        if (data.length() > 0) {
                            pageInfo.offset = data.getInt("Offset");
                            pageInfo.pageSize = data.getInt("Length");
                            // RedpacketCount serves both as the page total and as the head's
                            // totalCount. No luckiest count is read for sent records.
                            pageInfo.total = data.getInt("RedpacketCount");
                            info.moneyAmount = data.getString("TotalAmount");
                            info.totalCount = data.getInt("RedpacketCount");
                            info.itemType = 0;
                            if (!data.isNull("List")) {
                                JSONArray array = data.getJSONArray("List");
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // An entry that is not a JSON object fails the cast and
                                        // turns the whole page into a parse error.
                                        JSONObject listInfoObj = (JSONObject) array.get(i);
                                        RedPacketInfo listInfo = new RedPacketInfo();
                                        listInfo.redPacketType = listInfoObj.getString("Type");
                                        listInfo.moneyAmount = listInfoObj.getString("Money");
                                        listInfo.takenDate = listInfoObj.getString("DateTime");
                                        // TotalCount and TakenCount let a row show progress, for
                                        // example 3 of 5 taken. getInt also accepts numeric
                                        // strings but throws on anything else, failing the whole
                                        // page.
                                        listInfo.totalCount = listInfoObj.getInt("TotalCount");
                                        listInfo.takenCount = listInfoObj.getInt("TakenCount");
                                        listInfo.greeting = listInfoObj.getString("ProductName");
                                        listInfo.itemType = 1;
                                        packetList.add(listInfo);
                                    }
                                }
                            }
                            packetMap.put("head", info);
                            packetMap.put("page", pageInfo);
                            packetMap.put("list", packetList);
                            notifySuccess(packetMap);
                        } else {
                            // An empty data object means no sent records: the amount is "0.00" and
                            // all counts and paging fields are 0.
                            info.moneyAmount = "0.00";
                            info.totalCount = 0;
                            info.itemType = 0;
                            pageInfo.offset = 0;
                            pageInfo.pageSize = 0;
                            pageInfo.total = 0;
                            packetMap.put("head", info);
                            packetMap.put("page", pageInfo);
                            packetMap.put("list", packetList);
                            notifySuccess(packetMap);
                        }
                    } else {
                        notifyFailure(code, "data is null");
                    }
                } else {
                    notifyFailure(code, message);
                }
            } else {
                // An empty response object fails with both code and message empty.
                notifyFailure("", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure("Response error msg: ", "response parse error");
        }
    }

}
