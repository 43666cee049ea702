/*
 * Carries card, holder, location and bill fields between screens as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. A field added,
 * removed or moved in one must change in the other at the same place, or every later field reads
 * shifted data. PayInfo extends this class and writes its own fields after these.
 */
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank card and its holder, or a province, city or branch to pick when binding one.
 */
public class BankInfo implements Parcelable {

    /**
     * Strings default to empty rather than null, so a fresh object parcels and reads back empty
     * strings.
     */
    public String realName = "";
    public String idCard = "";
    public String phone = "";
    public String cardId = "";
    /** The full number when binding; the last digits in lists. */
    public String cardNo = "";
    public String bankName = "";
    public String bankCode = "";
    public String bankType = "";
    /**
     * Ints are written with writeInt between the strings, and their slot in the order matters as
     * much as the strings' slots.
     */
    public int cardNoLen;
    public String color = "";
    public String quotaSingleItem = "";
    public String quotaSingleDay = "";
    public String provinceName = "";
    public String provinceNo = "";
    public String cityName = "";
    public String cityNo = "";
    public String branchName = "";
    public String branchNo = "";
    /** The server's reference of a started bind, recharge or payment. */
    public String billRef = "";
    public String captcha = "";
    public String payPwd = "";
    public int expandStatus;

    public BankInfo() {
    }

    /**
     * Protected so PayInfo can call it first and continue reading where this one stops.
     */
    protected BankInfo(Parcel in) {
        realName = in.readString();
        idCard = in.readString();
        phone = in.readString();
        cardId = in.readString();
        cardNo = in.readString();
        bankName = in.readString();
        bankCode = in.readString();
        bankType = in.readString();
        cardNoLen = in.readInt();
        color = in.readString();
        quotaSingleItem = in.readString();
        quotaSingleDay = in.readString();
        provinceName = in.readString();
        provinceNo = in.readString();
        cityName = in.readString();
        cityNo = in.readString();
        branchName = in.readString();
        branchNo = in.readString();
        billRef = in.readString();
        captcha = in.readString();
        payPwd = in.readString();
        expandStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realName);
        dest.writeString(idCard);
        dest.writeString(phone);
        dest.writeString(cardId);
        dest.writeString(cardNo);
        dest.writeString(bankName);
        dest.writeString(bankCode);
        dest.writeString(bankType);
        dest.writeInt(cardNoLen);
        dest.writeString(color);
        dest.writeString(quotaSingleItem);
        dest.writeString(quotaSingleDay);
        dest.writeString(provinceName);
        dest.writeString(provinceNo);
        dest.writeString(cityName);
        dest.writeString(cityNo);
        dest.writeString(branchName);
        dest.writeString(branchNo);
        dest.writeString(billRef);
        dest.writeString(captcha);
        dest.writeString(payPwd);
        dest.writeInt(expandStatus);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks this field up to rebuild the object; createFromParcel hands the data to the
     * protected constructor.
     */
    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };
}
