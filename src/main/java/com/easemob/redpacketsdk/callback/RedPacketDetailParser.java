/*
 * Parses the detail response for a single red packet into a RedPacketInfo, taking every field from
 * data.Info. Unlike the record parsers, it reads all fields with optString or optInt. A missing
 * field therefore becomes "" or 0 instead of failing the whole response. Only a null data or Info,
 * a code other than "0000", an empty response or an exception yields notifyFailure.
 */
package com.easemob.redpacketsdk.callback;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.request.BaseObjectHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

public class RedPacketDetailParser extends BaseObjectHelper<RedPacketInfo> {

    @Override
    protected void handleObject(JSONObject object) {
        if (object == null) {
            notifyFailure("Response error msg: ", "response is null!");
            return;
        }

        LogUtil.d("ADPacketDetailHelper", object.toString());
        try {
            if (object.length() > 0) {
                // optString returns "" for a missing code or message. Such a response fails with
                // an empty code rather than throwing.
                String code = object.optString("code");
                String message = object.optString("message");
                RedPacketInfo packet = new RedPacketInfo();
                if (code.equals("0000")) {
                    if (!object.isNull("data")) {
                        JSONObject data = object.getJSONObject("data");
                        if (!data.isNull("Info")) {
                            JSONObject info = data.getJSONObject("Info");
                            packet.moneyAmount = info.optString("Amount");
                            packet.bannerUrl1x = info.optString("BannerURL1X");
                            packet.bannerUrl2x = info.optString("BannerURL2X");
                            packet.bannerUrl3x = info.optString("BannerURL3X");
                            packet.redPacketId = info.optString("ID");
                            packet.landingPage = info.optString("LandingPage");
                            packet.logoUrl = info.optString("LogoURL");
                            packet.myAmount = info.optString("MyAmount");
                            packet.ownerName = info.optString("OwnerName");
                            // The Message field becomes the greeting, and TimeLength is kept
                            // unparsed as the takenDuration string.
                            packet.greeting = info.optString("Message");
                            packet.backgroundColor = info.optString("BackgroundColor");
                            // optInt gives 0 when Status is absent or cannot be read as a number.
                            packet.status = info.optInt("Status");
                            packet.takenDuration = info.optString("TimeLength");
                            packet.shareMessage = info.optString("ShareMessage");
                            packet.shareUrl = info.optString("ShareUrl");
                            packet.campaignCode = info.optString("CampaignCode");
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
