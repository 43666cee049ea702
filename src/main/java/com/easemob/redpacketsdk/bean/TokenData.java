package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who asks for a red packet token, and how: authMethod AUTH_METHOD_EASEMOB or AUTH_METHOD_YTX
 * proves the user by the chat server's token, anything else has the token signed.
 */
public class TokenData implements Parcelable {

    public String authMethod;
    public String userId;
    public String imToken;

    public TokenData() {
    }

    protected TokenData(Parcel in) {
        authMethod = in.readString();
        userId = in.readString();
        imToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authMethod);
        dest.writeString(userId);
        dest.writeString(imToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TokenData> CREATOR = new Creator<TokenData>() {
        @Override
        public TokenData createFromParcel(Parcel in) {
            return new TokenData(in);
        }

        @Override
        public TokenData[] newArray(int size) {
            return new TokenData[size];
        }
    };
}
