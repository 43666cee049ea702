/*
 * Extends BankInfo with the balance, daily quotas, enabled pay channels, bound cards and current
 * choice that the pay screens read, and parcels all of it between them. The Parcel constructor
 * first lets BankInfo read its fields. It then reads these fields in the same order that
 * writeToParcel writes them after super.writeToParcel, so both lists must change together.
 * Booleans travel as one byte each, 1 for true and 0 for false.
 */
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * The wallet as the pay screens see it: balance, quotas, pay channels and bound cards, and the
 * channel and card chosen.
 */
public class PayInfo extends BankInfo implements Parcelable {

    /**
     * Limits and totals are doubles here, while the Alipay and WeChat limits below are kept as
     * strings.
     */
    public double balance;
    public boolean hasPayPassword;
    public double noPwdTotal;
    /** What can still be paid today without a password. */
    public double freeLimit;
    public String noPwdMessage = "";
    public double jdTotal;
    public double jdRemain;
    public String jdMessage = "";
    public double singleDayTotal;
    /** What packets may still take today; 0 when used up. */
    public double personalLimit;
    public String singleDayMessage = "";
    public double transDayTotal;
    public double groupLimit;
    public String transDayMessage = "";
    public boolean jdPayEnabled;
    public boolean aliPayEnabled;
    public boolean wxPayEnabled;
    public String aliPayDayLimit = "";
    public String aliPayLimit = "";
    public String aliPayMessage = "";
    public String wxPayDayLimit = "";
    public String wxPayLimit = "";
    public String wxPayMessage = "";
    public ArrayList<String> payTypeOrder;
    public boolean hasBoundCard;
    public ArrayList<PayTypeInfo> bankCardList;
    /** 0 change, 1 card, 2 add a card, 3 Alipay, 4 WeChat. */
    public int payType;
    public boolean changeAvailable;
    public boolean aliPayAvailable;
    public boolean wxPayAvailable;
    public boolean pwdRequired;
    public boolean noPwdPayEnabled;
    public double maxPayTypeLimit;
    public boolean balancePayEnabled;
    public boolean canPay;
    public boolean canRecharge;
    public boolean showBankCard;
    public boolean showWallet;
    public boolean selected;
    public boolean groupPacket;
    public boolean rechargeLimited;
    public boolean changeLimited;
    public String changeSingleLimit = "";

    /**
     * Builds the object in code; fields start at their defaults, with payTypeOrder and
     * bankCardList null.
     */
    public PayInfo() {
    }

    protected PayInfo(Parcel in) {
        // Must come first: BankInfo's fields lead the stream, so reading them later would shift
        // every value.
        super(in);
        balance = in.readDouble();
        // A byte other than 0 reads as true; writeToParcel only ever writes 0 or 1.
        hasPayPassword = in.readByte() != 0;
        noPwdTotal = in.readDouble();
        freeLimit = in.readDouble();
        noPwdMessage = in.readString();
        jdTotal = in.readDouble();
        jdRemain = in.readDouble();
        jdMessage = in.readString();
        singleDayTotal = in.readDouble();
        personalLimit = in.readDouble();
        singleDayMessage = in.readString();
        transDayTotal = in.readDouble();
        groupLimit = in.readDouble();
        transDayMessage = in.readString();
        // The three channel flags come in the order JD, Alipay, WeChat, matching the writes.
        jdPayEnabled = in.readByte() != 0;
        aliPayEnabled = in.readByte() != 0;
        wxPayEnabled = in.readByte() != 0;
        aliPayDayLimit = in.readString();
        aliPayLimit = in.readString();
        aliPayMessage = in.readString();
        wxPayDayLimit = in.readString();
        wxPayLimit = in.readString();
        wxPayMessage = in.readString();
        // May be null; writeStringList and createStringArrayList carry a null list through as
        // null.
        payTypeOrder = in.createStringArrayList();
        hasBoundCard = in.readByte() != 0;
        // Rows are PayTypeInfo objects, read with that class's CREATOR; a null list also
        // round-trips as null.
        bankCardList = in.createTypedArrayList(PayTypeInfo.CREATOR);
        payType = in.readInt();
        changeAvailable = in.readByte() != 0;
        aliPayAvailable = in.readByte() != 0;
        wxPayAvailable = in.readByte() != 0;
        pwdRequired = in.readByte() != 0;
        noPwdPayEnabled = in.readByte() != 0;
        maxPayTypeLimit = in.readDouble();
        balancePayEnabled = in.readByte() != 0;
        canPay = in.readByte() != 0;
        canRecharge = in.readByte() != 0;
        showBankCard = in.readByte() != 0;
        showWallet = in.readByte() != 0;
        selected = in.readByte() != 0;
        groupPacket = in.readByte() != 0;
        rechargeLimited = in.readByte() != 0;
        changeLimited = in.readByte() != 0;
        // This is the last field read, so it must stay last in writeToParcel as well.
        changeSingleLimit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BankInfo writes first so the layout matches the constructor, which calls super(in)
        // before reading.
        super.writeToParcel(dest, flags);
        dest.writeDouble(balance);
        dest.writeByte((byte) (hasPayPassword ? 1 : 0));
        dest.writeDouble(noPwdTotal);
        dest.writeDouble(freeLimit);
        dest.writeString(noPwdMessage);
        dest.writeDouble(jdTotal);
        dest.writeDouble(jdRemain);
        dest.writeString(jdMessage);
        dest.writeDouble(singleDayTotal);
        dest.writeDouble(personalLimit);
        dest.writeString(singleDayMessage);
        dest.writeDouble(transDayTotal);
        dest.writeDouble(groupLimit);
        dest.writeString(transDayMessage);
        dest.writeByte((byte) (jdPayEnabled ? 1 : 0));
        dest.writeByte((byte) (aliPayEnabled ? 1 : 0));
        dest.writeByte((byte) (wxPayEnabled ? 1 : 0));
        dest.writeString(aliPayDayLimit);
        dest.writeString(aliPayLimit);
        dest.writeString(aliPayMessage);
        dest.writeString(wxPayDayLimit);
        dest.writeString(wxPayLimit);
        dest.writeString(wxPayMessage);
        // The lists sit in the middle of the stream, so a list written with a method that doesn't
        // match the one that reads it would misalign every field after it.
        dest.writeStringList(payTypeOrder);
        dest.writeByte((byte) (hasBoundCard ? 1 : 0));
        dest.writeTypedList(bankCardList);
        dest.writeInt(payType);
        dest.writeByte((byte) (changeAvailable ? 1 : 0));
        dest.writeByte((byte) (aliPayAvailable ? 1 : 0));
        dest.writeByte((byte) (wxPayAvailable ? 1 : 0));
        dest.writeByte((byte) (pwdRequired ? 1 : 0));
        dest.writeByte((byte) (noPwdPayEnabled ? 1 : 0));
        dest.writeDouble(maxPayTypeLimit);
        dest.writeByte((byte) (balancePayEnabled ? 1 : 0));
        dest.writeByte((byte) (canPay ? 1 : 0));
        dest.writeByte((byte) (canRecharge ? 1 : 0));
        dest.writeByte((byte) (showBankCard ? 1 : 0));
        dest.writeByte((byte) (showWallet ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (groupPacket ? 1 : 0));
        dest.writeByte((byte) (rechargeLimited ? 1 : 0));
        dest.writeByte((byte) (changeLimited ? 1 : 0));
        dest.writeString(changeSingleLimit);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Needs its own CREATOR so an unparcelled PayInfo comes back as a PayInfo with all its fields,
     * not only the BankInfo part.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
