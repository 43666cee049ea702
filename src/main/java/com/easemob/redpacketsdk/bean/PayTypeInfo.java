/*
 * Holds a payment-method snapshot on top of BankInfo's card fields (change balance, which channels
 * are usable, the chosen pay type and the limits) so it can pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must stay in lockstep, because CREATOR
 * reads values back in exactly the order they were written. Of the inherited fields, only cardNo
 * travels through the parcel; the others keep whatever BankInfo sets them to.
 */
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayTypeInfo extends BankInfo implements Parcelable {
    public String changeBalance = "";
    public boolean changeAvailable;
    public boolean aliPayAvailable;
    public boolean wxPayAvailable;
    /**
     * jdAvailable starts as true, while the other availability flags start false.
     */
    public boolean jdAvailable = true;
    public int payType = 0;
    /**
     * Both limits are kept as strings and start at "0".
     */
    public String singleLimit = "0";
    public String singleDayLimit = "0";



    public PayTypeInfo() {

    }


    /**
     * Reads in the same sequence that writeToParcel writes: one string, then four booleans as
     * bytes (non-zero means true), then cardNo, the int payType and the two limit strings. A new
     * field must go in at the same position in both methods.
     */
    protected PayTypeInfo(Parcel in) {
        changeBalance = in.readString();
        changeAvailable = in.readByte() != 0;
        aliPayAvailable = in.readByte() != 0;
        wxPayAvailable = in.readByte() != 0;
        jdAvailable = in.readByte() != 0;
        cardNo = in.readString();
        payType = in.readInt();
        singleLimit = in.readString();
        singleDayLimit = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return "PayTypeInfo{" +
                "changeBalance='" + changeBalance + '\'' +
                ", changeAvailable=" + changeAvailable +
                ", aliPayAvailable=" + aliPayAvailable +
                ", wxPayAvailable=" + wxPayAvailable +
                ", jdAvailable=" + jdAvailable +
                ", cardSuffix='" + cardNo + '\'' +
                ", bankName='" + bankName + '\'' +
                ", phoneNo='" + phone + '\'' +
                ", bankCardId='" + cardId + '\'' +
                ", singleLimit='" + singleLimit + '\'' +
                ", singleDayLimit='" + singleDayLimit + '\'' +
                ", payType=" + payType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(changeBalance);
        // Each boolean takes one byte, 1 or 0, which the constructor decodes by comparing with
        // zero.
        dest.writeByte((byte) (changeAvailable ? 1 : 0));
        dest.writeByte((byte) (aliPayAvailable ? 1 : 0));
        dest.writeByte((byte) (wxPayAvailable ? 1 : 0));
        dest.writeByte((byte) (jdAvailable ? 1 : 0));
        dest.writeString(cardNo);
        dest.writeInt(payType);
        dest.writeString(singleLimit);
        dest.writeString(singleDayLimit);


    }

    public static final Parcelable.Creator<PayTypeInfo> CREATOR = new Parcelable.Creator<PayTypeInfo>() {
        @Override
        public PayTypeInfo createFromParcel(Parcel in) {
            return new PayTypeInfo(in);
        }

        @Override
        public PayTypeInfo[] newArray(int size) {
            return new PayTypeInfo[size];
        }
    };


}
