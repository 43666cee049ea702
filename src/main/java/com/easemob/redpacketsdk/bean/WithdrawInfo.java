/*
 * Parcels the change balance, password flag, bind and verification state, and the bank and branch
 * fields of the withdrawal card between withdraw screens. The Parcel constructor reads exactly the
 * order writeToParcel writes, so the two must change together.
 */
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The change balance and the card money is withdrawn to.
 */
public class WithdrawInfo implements Parcelable {

    /**
     * Amounts are strings, empty by default rather than null.
     */
    public String balance = "";
    public boolean hasPassword;
    /** 1 when a card is bound, else 0. */
    public int state;
    /** The card's branch is known. */
    public boolean completed;
    public int verifyStatus;
    public String verifyDetail = "";
    public int verifyEntryStatus;
    public String cardId = "";
    public String cardNo = "";
    public String bankNo = "";
    public String bankName = "";
    public String province = "";
    public String city = "";
    public String bankBranchName = "";
    public String bankBranchCode = "";
    public String withdrawAmount = "";

    /**
     * Fields start as empty strings, 0 or false until set.
     */
    public WithdrawInfo() {
    }

    /**
     * Reads ints with readInt and booleans from one byte each, nonzero meaning true, in the order
     * they were written.
     */
    protected WithdrawInfo(Parcel in) {
        balance = in.readString();
        hasPassword = in.readByte() != 0;
        state = in.readInt();
        completed = in.readByte() != 0;
        verifyStatus = in.readInt();
        verifyDetail = in.readString();
        verifyEntryStatus = in.readInt();
        cardId = in.readString();
        cardNo = in.readString();
        bankNo = in.readString();
        bankName = in.readString();
        province = in.readString();
        city = in.readString();
        bankBranchName = in.readString();
        bankBranchCode = in.readString();
        withdrawAmount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(balance);
        // Booleans go out as a byte, 1 or 0.
        dest.writeByte((byte) (hasPassword ? 1 : 0));
        dest.writeInt(state);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeInt(verifyStatus);
        dest.writeString(verifyDetail);
        dest.writeInt(verifyEntryStatus);
        dest.writeString(cardId);
        dest.writeString(cardNo);
        dest.writeString(bankNo);
        dest.writeString(bankName);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(bankBranchName);
        dest.writeString(bankBranchCode);
        dest.writeString(withdrawAmount);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcel uses this to rebuild the object through the protected constructor.
     */
    public static final Creator<WithdrawInfo> CREATOR = new Creator<WithdrawInfo>() {
        @Override
        public WithdrawInfo createFromParcel(Parcel in) {
            return new WithdrawInfo(in);
        }

        @Override
        public WithdrawInfo[] newArray(int size) {
            return new WithdrawInfo[size];
        }
    };
}
