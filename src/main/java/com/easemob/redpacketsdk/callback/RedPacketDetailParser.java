package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Parses a red packet detail response into a RedPacketInfo.
 */
public class RedPacketDetailParser extends BaseObjectHelper<RedPacketInfo> {

    @Override
    protected void handleObject(JSONObject object) {
        if (object == null) {
            notifyFailure("Response error msg: ", "response is null!");
            return;
        }

        LogUtil.d("ADPacketDetailHelper", object.toString());
        try {
            // Success needs code "0000", a non-null data and a non-null data.Info. Each missing
            // level gets its own failure message under the fixed "Response error msg: " prefix.
            // Only a non-"0000" code passes the server code and message through.
            if (object.length() > 0) {
                String code = object.optString("code");
                String message = object.optString("message");
                RedPacketInfo packet = new RedPacketInfo();
                if (code.equals("0000")) {
                    if (!object.isNull("data")) {
                        JSONObject data = object.getJSONObject("data");
                        if (!data.isNull("Info")) {
                            JSONObject info = data.getJSONObject("Info");
                            // optString and optInt never throw on missing keys. Absent text fields
                            // become empty strings and an absent Status becomes 0.
                            packet.l = info.optString("Amount");
                            packet.F = info.optString("BannerURL1X");
                            packet.G = info.optString("BannerURL2X");
                            packet.H = info.optString("BannerURL3X");
                            packet.j = info.optString("ID");
                            packet.I = info.optString("LandingPage");
                            packet.J = info.optString("LogoURL");
                            packet.y = info.optString("MyAmount");
                            packet.K = info.optString("OwnerName");
                            packet.m = info.optString("Message");
                            packet.L = info.optString("BackgroundColor");
                            packet.p = info.optInt("Status");
                            packet.z = info.optString("TimeLength");
                            packet.N = info.optString("ShareMessage");
                            packet.O = info.optString("ShareUrl");
                            packet.P = info.optString("CampaignCode");
                            notifySuccess(packet);
                        } else {
                            notifyFailure("Response error msg: ", "Info is null!");
                        }
                    } else {
                        notifyFailure("Response error msg: ", "data is null!");
                    }
                } else {
                    notifyFailure(code, message);
                }
            } else {
                notifyFailure("Response error msg: ", "response length is zero");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure("Response error msg: ", "response is Exception!");
        }
    }
}
