/*
 * Parses a red packet detail reply into a map with the keys "head" for the packet summary, "page"
 * for paging offset and length, and "list" for one RedPacketInfo per recipient. The head is filled
 * from data.Info and its Statistics. Each recipient item then copies the head's type, id, sender
 * and total count, so Info must be parsed before the recipients. On success all three entries are
 * put even when Info or RecipientsGroup is absent, leaving default field values and an empty list.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacketDetailCallback extends BaseObjectHelper<HashMap<String, Object>> {

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null) {
            LogUtil.log("PacketDetailHelper", response.toString());
            try {
                if (response.length() > 0) {
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    // These objects are created before the code check so that the success path can
                    // fill them and put them in the map, even when parts of data are missing.
                    RedPacketInfo head = new RedPacketInfo();
                    PageInfo page = new PageInfo();
                    ArrayList<RedPacketInfo> list = new ArrayList<>();
                    HashMap<String, Object> map = new HashMap<>();
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject data = response.getJSONObject("data");
                            // Status is read unconditionally, so a data object without it throws
                            // and ends in the parse-error failure.
                            head.status = data.getInt("Status");
                            if (!data.isNull("Info")) {
                                JSONObject info = data.getJSONObject("Info");
                                head.redPacketId = info.getString("ID");
                                head.greeting = info.getString("Message");
                                head.senderId = info.getString("SenderDuid");
                                head.recipient = info.getString("ReceiverDuid");
                                head.nickname = info.getString("SenderNickname");
                                head.avatar = info.getString("SenderAvatar");
                                head.redPacketType = info.getString("Type");
                                // Without Statistics the count and amount fields on head keep
                                // their defaults, and recipient items then copy that default
                                // totalCount.
                                if (!info.isNull("Statistics")) {
                                    JSONObject statistics = info.getJSONObject("Statistics");
                                    head.takenCount = statistics.getInt("Taken");
                                    head.totalCount = statistics.getInt("Total");
                                    head.moneyAmount = statistics.getString("Amount");
                                    head.takenMoney = statistics.getString("TakenAmount");
                                    head.myAmount = statistics.getString("MyAmount");
                                    head.takenDuration = statistics.getString("TimeLength");
                                }
                                // itemType 0 marks the head entry, while recipient entries are
                                // marked 1. It is set only when Info exists.
                                head.itemType = 0;
                            }
                            if (!data.isNull("RecipientsGroup")) {
                                JSONObject page_arr = data.getJSONObject("RecipientsGroup");
                                page.offset = page_arr.getInt("Offset");
                                page.pageSize = page_arr.getInt("Length");
                                JSONArray list_arr = page_arr.getJSONArray("List");
                                if (list_arr.length() > 0) {
                                    for (int i = 0; i < list_arr.length(); i++) {
                                        // The cast throws ClassCastException if an entry is not an
                                        // object, and the catch of Exception turns that into a
                                        // parse failure.
                                        JSONObject item = (JSONObject) list_arr.get(i);
                                        RedPacketInfo item_map = new RedPacketInfo();
                                        item_map.recipient = item.getString("UserId");
                                        item_map.recipientNickname = item.getString("Nickname");
                                        item_map.moneyAmount = item.getString("Money");
                                        item_map.takenDate = item.getString("DateTime");
                                        item_map.recipientAvatar = item.getString("Avatar");
                                        // getBoolean also accepts the strings "true" and "false"
                                        // in any case; other values throw.
                                        item_map.isLuckiest = item.getBoolean("IsMaxAmount");
                                        // These copies rely on Info having been parsed above; if
                                        // Info was null they carry default values.
                                        item_map.redPacketType = head.redPacketType;
                                        item_map.redPacketId = head.redPacketId;
                                        item_map.senderId = head.senderId;
                                        item_map.totalCount = head.totalCount;
                                        item_map.itemType = 1;
                                        list.add(item_map);
                                    }
                                }
                            }
                            map.put("head", head);
                            map.put("page", page);
                            map.put("list", list);
                            notifySuccess(map);
                        } else notifyFailure(code, msg);
                    } else notifyFailure(code, msg);
                } else notifyFailure("", "");
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one from a missing key or the cast above, reports an
                // empty code with a parse-error message.
                notifyFailure("", "response parse error");
            }
        } else {
            notifyFailure("Response error msg: ", "response is null!");
        }
    }
}
