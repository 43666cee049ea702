package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet or a transfer: what the sender gives, what the server says of it, and one row of
 * its takers or of the records.
 */
public class RedPacketInfo implements Parcelable {

    public String redPacketId = "";
    /** The packet's amount, or in a row the amount taken. */
    public String moneyAmount = "";
    /** What the current user took. */
    public String myAmount = "";
    public String greeting = "";
    public String payPwd = "";
    /** Single packets "" or "const"; group ones "avg", "rand", "randpri" or "member". */
    public String redPacketType = "";
    /** 0 the head of a list, 1 a row. */
    public int itemType;
    /** 1 a one-to-one chat, else a group. */
    public int chatType;
    /** "SEND" or "RECEIVE", as the current user sees it. */
    public String action = "";
    public String senderId = "";
    /** The sender's nickname. */
    public String nickname = "";
    /** The sender's avatar. */
    public String avatar = "";
    /** The receiver's id; in a row, the taker's. */
    public String recipient = "";
    /** The group the packet is sent in. */
    public String chatId = "";
    public String recipientNickname = "";
    public String recipientAvatar = "";
    public int takenCount;
    public int totalCount;
    public String takenMoney = "";
    public String takenDuration = "";
    public String takenDate = "";
    public boolean isLuckiest;
    public int status;
    /** How often the user took the largest share (received records). */
    public int luckiestCount;
    /** The card the packet was paid with, if any. */
    public String cardId = "";
    /** The payment the packet is paid with. */
    public String billRef = "";
    public String bannerUrl1x = "";
    public String bannerUrl2x = "";
    public String bannerUrl3x = "";
    public String landingPage = "";
    public String logoUrl = "";
    public String ownerName = "";
    public String backgroundColor = "";
    public String shareMessage = "";
    public String shareUrl = "";
    public String campaignCode = "";
    /** The current user's name and avatar, for the screens that show them. */
    public String userName = "";
    public String avatarUrl = "";
    /** The chat message that carries the packet. */
    public String uuid = "";
    public String transferTime = "";

    public RedPacketInfo() {
    }

    protected RedPacketInfo(Parcel in) {
        redPacketId = in.readString();
        moneyAmount = in.readString();
        myAmount = in.readString();
        greeting = in.readString();
        payPwd = in.readString();
        redPacketType = in.readString();
        itemType = in.readInt();
        chatType = in.readInt();
        action = in.readString();
        senderId = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        recipient = in.readString();
        chatId = in.readString();
        recipientNickname = in.readString();
        recipientAvatar = in.readString();
        takenCount = in.readInt();
        totalCount = in.readInt();
        takenMoney = in.readString();
        takenDuration = in.readString();
        takenDate = in.readString();
        isLuckiest = in.readByte() != 0;
        status = in.readInt();
        luckiestCount = in.readInt();
        cardId = in.readString();
        billRef = in.readString();
        bannerUrl1x = in.readString();
        bannerUrl2x = in.readString();
        bannerUrl3x = in.readString();
        landingPage = in.readString();
        logoUrl = in.readString();
        ownerName = in.readString();
        backgroundColor = in.readString();
        shareMessage = in.readString();
        shareUrl = in.readString();
        campaignCode = in.readString();
        userName = in.readString();
        avatarUrl = in.readString();
        uuid = in.readString();
        transferTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redPacketId);
        dest.writeString(moneyAmount);
        dest.writeString(myAmount);
        dest.writeString(greeting);
        dest.writeString(payPwd);
        dest.writeString(redPacketType);
        dest.writeInt(itemType);
        dest.writeInt(chatType);
        dest.writeString(action);
        dest.writeString(senderId);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(recipient);
        dest.writeString(chatId);
        dest.writeString(recipientNickname);
        dest.writeString(recipientAvatar);
        dest.writeInt(takenCount);
        dest.writeInt(totalCount);
        dest.writeString(takenMoney);
        dest.writeString(takenDuration);
        dest.writeString(takenDate);
        dest.writeByte((byte) (isLuckiest ? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(luckiestCount);
        dest.writeString(cardId);
        dest.writeString(billRef);
        dest.writeString(bannerUrl1x);
        dest.writeString(bannerUrl2x);
        dest.writeString(bannerUrl3x);
        dest.writeString(landingPage);
        dest.writeString(logoUrl);
        dest.writeString(ownerName);
        dest.writeString(backgroundColor);
        dest.writeString(shareMessage);
        dest.writeString(shareUrl);
        dest.writeString(campaignCode);
        dest.writeString(userName);
        dest.writeString(avatarUrl);
        dest.writeString(uuid);
        dest.writeString(transferTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel in) {
            return new RedPacketInfo(in);
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };
}
