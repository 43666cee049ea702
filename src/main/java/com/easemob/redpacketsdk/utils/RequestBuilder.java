/*
 * Builds the JSON bodies of the two token requests and the GET URLs of the red packet API, all
 * from one shared instance made on first use. The auth body is the sign body (userId plus
 * RedPacketConfig's device id) with imToken added, so the two bodies always share those two
 * fields. Every URL is the API base plus a path and query, with string arguments passed through
 * encode and ints appended as they are.
 */
package com.easemob.redpacketsdk.utils;

import com.easemob.redpacketsdk.bean.TokenData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the bodies of the token requests and the URLs of the GET requests.
 */
public class RequestBuilder {

    /**
     * Base of every URL below; it ends in a slash, so each path is appended without one.
     */
    private static final String API = "https://rpv2.redpacket.example/api/hongbao/";

    private static RequestBuilder instance;

    /**
     * Synchronized so two threads calling at once cannot each make their own instance.
     */
    public static synchronized RequestBuilder getInstance() {
        if (instance == null) {
            instance = new RequestBuilder();
        }
        return instance;
    }

    public JSONObject buildTokenAuthRequest(TokenData tokenData) {
        // Starts from the sign body, so any field added there also reaches the auth body.
        JSONObject body = buildTokenSignRequest(tokenData);
        try {
            body.put("imToken", tokenData.imToken);
        } catch (JSONException e) {
            // A failed put is only printed, and the body is returned with whatever fields were set
            // before it.
            e.printStackTrace();
        }
        return body;
    }

    public JSONObject buildTokenSignRequest(TokenData tokenData) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", tokenData.userId);
            body.put("deviceId", RedPacketConfig.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * The takers of one packet, a page at a time.
     */
    public String getHistoryUrl(String packetId, int offset, int length) {
        // For example, packetId "a b", offset 0 and length 12 give
        // history?ID=a+b&Offset=0&Length=12, since URLEncoder turns a space into a plus.
        return API + "history?ID=" + encode(packetId) + "&Offset=" + offset + "&Length=" + length;
    }

    /**
     * The first takers of a packet: is it on the server at all.
     */
    public String buildRecordsRequest(String packetId, int offset, int length) {
        // Returns exactly the getHistoryUrl URL, so both callers hit the same endpoint.
        return getHistoryUrl(packetId, offset, length);
    }

    public String buildReceivedRecordRequest(int offset, int length) {
        return API + "received?Offset=" + offset + "&Length=" + length;
    }

    public String buildSendRecordRequest(int offset, int length) {
        return API + "sent?Offset=" + offset + "&Length=" + length;
    }

    public String getRedPacketDetailUrl(String packetId) {
        return API + "detail?ID=" + encode(packetId);
    }

    public String getCardBinUrl(String cardNo) {
        return API + "payment/card-bin?CardNo=" + encode(cardNo);
    }

    public String getBankProvinceUrl() {
        return API + "payment/provinces";
    }

    public String getBankCityUrl(String provinceNo) {
        return API + "payment/cities?ProvinceNo=" + encode(provinceNo);
    }

    public String getBankBranchUrl(String province, String city, String bank) {
        return API + "payment/branches?ProvinceNo=" + encode(province) + "&CityNo=" + encode(city) + "&BankName=" + encode(bank);
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty string, giving a bare "ID=" in the query rather than
            // the text "null".
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
