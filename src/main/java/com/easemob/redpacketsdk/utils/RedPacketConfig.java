/*
 * Holds one process-wide instance with the server's settings, the current token and its lifetime,
 * the last pay type and a device id. Settings come in as raw values through the setters and are
 * parsed only when read, as getGreetings and getPresetPackets do with their JSON strings. setToken
 * stamps the time it is called, and isTokenValid measures the lifetime from that stamp.
 */
package com.easemob.redpacketsdk.utils;

import android.os.Build;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The settings the server hands out (SettingHandler), the token and the user's pay choices, kept
 * for the whole process.
 */
public class RedPacketConfig {

    private static RedPacketConfig instance;

    /**
     * Empty JSON arrays, so reading before any settings arrive yields no greetings and no preset
     * packets.
     */
    private String greetings = "[]";
    private String constGreetings = "[]";
    private String hbImageOpen;
    private String hbImageView;
    /**
     * Money limits are kept as the server's strings and stay "0" until settings arrive.
     */
    private String singleHbQuota = "0";
    private String minMoney = "0";
    private String ownerName = "";
    private String withdrawMinMoney = "0";
    private String withdrawMaxMoney = "0";
    private String jdSingleRechargeMax = "0";
    private String transMinMoney;
    private String transMaxMoney;
    private String insuranceDes = "";
    private int maxCountForGroup;
    private boolean passwordSet;
    private boolean loading;
    private boolean payPwdSetting;
    private boolean needVerify;
    private long settingsUpdateTime;
    /**
     * Stays 0 until set, so a token counts as expired at once unless setTokenExpiresIn has been
     * called.
     */
    private long tokenExpiresIn;
    private long tokenTime;
    private String token;
    /**
     * -1 means no pay type has been chosen yet.
     */
    private int payType = -1;
    /**
     * A name-based UUID of the brand, model and build fingerprint, so the same device build gives
     * the same id on every run.
     */
    private final String deviceId = UUID.nameUUIDFromBytes((Build.BRAND + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();

    public static synchronized RedPacketConfig getInstance() {
        if (instance == null) {
            instance = new RedPacketConfig();
        }
        return instance;
    }

    public void setGreetings(String json) {
        greetings = json;
    }

    /**
     * The greetings the server sent, or none when they are missing or unreadable.
     */
    public String[] getGreetings() {
        // Any parse failure, such as greetings not being a JSON array, gives an empty array
        // instead of an exception.
        try {
            JSONArray array = new JSONArray(greetings);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (Exception e) {
            return new String[0];
        }
    }

    public void setConstGreetings(String json) {
        constGreetings = json;
    }

    /**
     * The fixed-amount packets of the settings ({Amount, Greeting} each); empty when none came.
     */
    public ArrayList<RedPacketInfo> getPresetPackets() {
        // All or nothing: one item missing Amount or Greeting clears the list. For
        // [{"Amount":"8.88","Greeting":"hi"}] the result holds one packet with moneyAmount 8.88;
        // if a second item lacked Greeting, the result would be empty.
        ArrayList<RedPacketInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(constGreetings);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                RedPacketInfo info = new RedPacketInfo();
                info.moneyAmount = item.getString("Amount");
                info.greeting = item.getString("Greeting");
                list.add(info);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    public void setHbImageOpen(String url) {
        hbImageOpen = url;
    }

    public void setHbImageView(String url) {
        hbImageView = url;
    }

    public void setSingleHbQuota(String quota) {
        singleHbQuota = quota;
    }

    public String getMaxAmount() {
        return singleHbQuota;
    }

    public void setMinMoney(String money) {
        minMoney = money;
    }

    public String getMinAmount() {
        return minMoney;
    }

    public void setOwnerName(String name) {
        ownerName = name;
    }

    /**
     * getSubtitleName, getUserAgreementName and getPoweredByText all return the same owner name.
     */
    public String getSubtitleName() {
        return ownerName;
    }

    public String getUserAgreementName() {
        return ownerName;
    }

    public String getPoweredByText() {
        return ownerName;
    }

    /**
     * True when the server wants pay passwords sent as their SHA-256 (IsSetPasswordSha256).
     */
    public void setPasswordSet(boolean set) {
        passwordSet = set;
    }

    public boolean needEncryptPassword() {
        return passwordSet;
    }

    public void setSettingsUpdateTime(long time) {
        settingsUpdateTime = time;
    }

    public void setWithdrawMinMoney(String money) {
        withdrawMinMoney = money;
    }

    public String getWithdrawMinLimit() {
        return withdrawMinMoney;
    }

    public void setWithdrawMaxMoney(String money) {
        withdrawMaxMoney = money;
    }

    public String getWithdrawMaxLimit() {
        return withdrawMaxMoney;
    }

    public void setJdSingleRechargeMax(String money) {
        jdSingleRechargeMax = money;
    }

    public String getSingleLimit() {
        return jdSingleRechargeMax;
    }

    public void setMaxCountForGroup(int count) {
        maxCountForGroup = count;
    }

    public void setTransMinMoney(String money) {
        transMinMoney = money;
    }

    public void setTransMaxMoney(String money) {
        transMaxMoney = money;
    }

    public void setInsuranceDes(String des) {
        insuranceDes = des;
    }

    public String getInsuranceAgreement() {
        return insuranceDes;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPayPwdSetting(boolean set) {
        payPwdSetting = set;
    }

    public void setNeedVerify(boolean need) {
        needVerify = need;
    }

    /**
     * The pay type last paid with (1 card, 3 Alipay, 4 WeChat), offered first next time.
     */
    public void setPayType(int type) {
        payType = type;
    }

    public int getDefaultPayType() {
        return payType;
    }

    /**
     * How long a token lasts, in milliseconds from when it is set.
     */
    public void setTokenExpiresIn(long expiresIn) {
        tokenExpiresIn = expiresIn;
    }

    public void setToken(String token) {
        this.token = token;
        // Stamping here restarts the lifetime; a lifetime set later still counts from this stamp,
        // not from that later call.
        tokenTime = System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public boolean isTokenValid() {
        // Example: a token set at t with expiresIn 7200000 is valid until t + 7200000 ms, two
        // hours later; a null token is never valid.
        return token != null && System.currentTimeMillis() < tokenTime + tokenExpiresIn;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
