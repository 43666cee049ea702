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

/**
 * Parses one page of sent red packets into a map with keys "head", "page" and "list". Unlike the
 * received records, the summary has no MaxRedpacketCount, and entries carry counts instead of
 * avatar and nickname.
 */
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
                String code = object.getString("code");
                String message = object.getString("message");
                PageInfo pageInfo = new PageInfo();
                RedPacketInfo info = new RedPacketInfo();
                ArrayList<RedPacketInfo> packetList = new ArrayList<RedPacketInfo>();
                Map<String, Object> packetMap = new HashMap<String, Object>();
                if (code.equals("0000")) {
                    if (!object.isNull("data")) {
                        JSONObject data = object.getJSONObject("data");
                        // An empty data object still succeeds, with a "0.00" summary, zero paging
                        // values and an empty list.
                        if (data.length() > 0) {
                            // Offset, Length, RedpacketCount and TotalAmount are required. A
                            // missing one throws.
                            pageInfo.a = data.getInt("Offset");
                            pageInfo.b = data.getInt("Length");
                            pageInfo.c = data.getInt("RedpacketCount");
                            info.l = data.getString("TotalAmount");
                            info.n = data.getInt("RedpacketCount");
                            info.s = 0;
                            // A null or absent List still succeeds, with an empty entry list.
                            if (!data.isNull("List")) {
                                JSONArray array = data.getJSONArray("List");
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject listInfoObj = (JSONObject) array.get(i);
                                        RedPacketInfo listInfo = new RedPacketInfo();
                                        listInfo.v = listInfoObj.getString("Type");
                                        listInfo.g = listInfoObj.getString("Money");
                                        listInfo.k = listInfoObj.getString("DateTime");
                                        // TotalCount and TakenCount must be integers. Other values
                                        // throw.
                                        listInfo.n = listInfoObj.getInt("TotalCount");
                                        listInfo.o = listInfoObj.getInt("TakenCount");
                                        listInfo.m = listInfoObj.getString("ProductName");
                                        listInfo.s = 1;
                                        packetList.add(listInfo);
                                    }
                                }
                            }
                            packetMap.put("head", info);
                            packetMap.put("page", pageInfo);
                            packetMap.put("list", packetList);
                            notifySuccess(packetMap);
                        } else {
                            info.l = "0.00";
                            info.n = 0;
                            info.s = 0;
                            pageInfo.a = 0;
                            pageInfo.b = 0;
                            pageInfo.c = 0;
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
                // An empty response reports failure with two empty strings.
                notifyFailure("", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
