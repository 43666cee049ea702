/*
 * Issues the server calls for sending red packets and transfers, plus a recharge request and a
 * recharge verify that carry card and identity details. Each public method builds a new parser or
 * handler, attaches a new inner callback and sends one request. The callback forwards success, or
 * the failure code and message, to the RedPacketView only while isDetached() is false. The send,
 * records, transfer, ID, ticket and device-change calls build the same requests as their
 * MainPresenter counterparts but report to this view's methods.
 */
package com.easemob.redpacketsdk.presenter;

import android.text.TextUtils;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.callback.ApplyPayHandler;
import com.easemob.redpacketsdk.callback.PacketDetailCallback;
import com.easemob.redpacketsdk.callback.PacketIdCallback;
import com.easemob.redpacketsdk.callback.SendPacketParser;
import com.easemob.redpacketsdk.callback.SendSmsParser;
import com.easemob.redpacketsdk.callback.SettingHandler;
import com.easemob.redpacketsdk.callback.TransferIdHandler;
import com.easemob.redpacketsdk.callback.TransferPacketHandler;
import com.easemob.redpacketsdk.callback.VerifyPayHandler;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RequestBuilder;

import java.util.HashMap;

public class RedPacketPresenter extends BasePresenter<RedPacketPresenter.RedPacketView> {
    /**
     * Same field rules as MainPresenter.sendPacket: an empty nickname falls back to "[unknown]"
     * and an empty avatar to "none". The branch below picks between one-to-one and group fields.
     */
    public void sendPacket(RedPacketInfo info) {
        LogUtil.log("SendPacketParams", info.toString());
        SendPacketParser parser = new SendPacketParser();
        parser.setCallback(new SendCallback());

        HashMap<String, String> params = new HashMap<>();
        // Null fields, such as a missing greeting or payPwd, are still put as null values, since
        // HashMap allows them.
        params.put("ID", info.redPacketId);
        params.put("Amount", info.moneyAmount);
        params.put("Message", info.greeting);
        params.put("PayPwd", info.payPwd);
        params.put("Nickname", TextUtils.isEmpty(info.nickname) ? "[unknown]" : info.nickname);
        params.put("Avatar", TextUtils.isEmpty(info.avatar) ? "none" : info.avatar);
        params.put("BillRef", info.billRef);
        // one-to-one packet; otherwise a group packet
        if (info.chatType == 1) {
            // With chatType 1, Type goes out only when redPacketType is non-empty. A group send
            // with totalCount 10 instead adds GroupId, Count "10" and always Type.
            params.put("Recipient", info.recipient);
            if (!TextUtils.isEmpty(info.redPacketType)) {
                params.put("Type", info.redPacketType);
            }
        } else {
            params.put("GroupId", info.chatId);
            params.put("Count", "" + info.totalCount);
            params.put("Type", info.redPacketType);
            params.put("Recipient", info.recipient);
        }
        // The field map goes out as a form post; success or failure arrives later on SendCallback.
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/send", params);
    }

    /**
     * Loads the first takers of a packet, to learn whether the server holds it.
     */
    public void loadRecords(String packetId, int offset, int length) {
        PacketDetailCallback parser = new PacketDetailCallback();
        parser.setCallback(new RecordsCallback());
        // The built request string is sent as a GET; RecordsCallback receives the parsed map.
        String postContent = RequestBuilder.getInstance().buildRecordsRequest(packetId, offset, length);
        parser.sendGet(postContent);
    }

    /**
     * Message is omitted when greeting is empty. Both the sender's and the recipient's names and
     * avatars use the "[unknown]" and "none" fallbacks, so an empty recipientNickname is sent as
     * RNickname "[unknown]".
     */
    public void transfer(RedPacketInfo info) {
        LogUtil.log("TransferParams", info.toString());
        TransferPacketHandler parser = new TransferPacketHandler();
        parser.setCallback(new TransferCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("ID", info.redPacketId);
        params.put("Amount", info.moneyAmount);
        if (!TextUtils.isEmpty(info.greeting)) {
            params.put("Message", info.greeting);
        }
        params.put("PayPwd", info.payPwd);
        params.put("Nickname", TextUtils.isEmpty(info.nickname) ? "[unknown]" : info.nickname);
        params.put("Avatar", TextUtils.isEmpty(info.avatar) ? "none" : info.avatar);
        params.put("RNickname", TextUtils.isEmpty(info.recipientNickname) ? "[unknown]" : info.recipientNickname);
        params.put("RAvatar", TextUtils.isEmpty(info.recipientAvatar) ? "none" : info.recipientAvatar);
        params.put("BillRef", info.billRef);
        params.put("Recipient", info.recipient);
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/transfer", params);
    }


    /**
     * Fires a settings GET without setting a callback, so no view method is called from it.
     */
    public void updateSettings() {
        LogUtil.log("PwdPayModel", "update setting");
        SettingHandler handler = new SettingHandler();
        handler.sendGet("https://api.hongbao.example/api/hongbao/settings");
    }


    /**
     * Each inner callback routes onSuccess through a public named method that does the
     * isDetached() check, so success and failure obey the same rule.
     */
    public class SendCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            onPacketSent(result);
        }

        public void onPacketSent(String result) {
            if (!isDetached())
                view.onPacketSent(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onPacketSendFailed(code, message);
        }
    }

    /**
     * Records failures go to onRecordsFailed; the map from a success is forwarded unchanged.
     */
    public class RecordsCallback implements ResultCallback<HashMap<String, Object>> {
        @Override
        public void onSuccess(HashMap<String, Object> result) {
            onRecordsLoaded(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onRecordsFailed(code, message);
        }


        public void onRecordsLoaded(HashMap<String, Object> records) {
            if (!isDetached())
                view.onRecordsLoaded(records);
        }
    }

    /**
     * A successful transfer passes the server's string to view.onTransferred unchanged.
     */
    public class TransferCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            onTransferred(result);
        }

        public void onTransferred(String result) {
            if (!isDetached())
                view.onTransferred(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onTransferFailed(code, message);
        }
    }

    /**
     * Every method here is reached from one inner callback. onRechargeRequested comes from
     * requestRecharge and onRechargeVerified from verifyRecharge. onTicketRequested comes from
     * changeDevice, and onDeviceChanged comes from requestTransferTicket, each with its matching
     * failure method.
     */
    public interface RedPacketView {
        void onPacketSent(String result);

        void onPacketSendFailed(String code, String message);

        void onRecordsLoaded(HashMap<String, Object> records);

        void onRecordsFailed(String code, String message);

        void onTransferred(String amount);

        void onTransferFailed(String code, String message);

        void onRechargeRequested(String requestId);

        void onRechargeRequestFailed(String code, String message);

        void onRechargeVerified(String result);

        void onRechargeVerifyFailed(String code, String message);

        void onIdGenerated(String sendId);

        void onIdGenerateFailed(String code, String message);

        void onTicketRequested(String billRef, String phoneNo);

        void onTicketFailed(String code, String message);

        void onDeviceChanged(String changeId);

        void onDeviceChangeFailed(String code, String message);
    }

    /**
     * Posts the amount with the card and identity fields of info. amount is a string and is put
     * unchanged, so a caller passing "100.00" sends exactly that.
     */
    public void requestRecharge(BankInfo info, String amount) {
        ApplyPayHandler parser = new ApplyPayHandler();
        parser.setCallback(new RechargeCallback());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Amount", amount);
        headers.put("CardId", info.cardId);
        headers.put("CardNo", info.cardNo);
        headers.put("IDCard", info.idCard);
        headers.put("Realname", info.realName);
        headers.put("Telephone", info.phone);
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/payment/recharge-request", headers);
    }

    /**
     * Success carries the string the server returns for the request, handed to
     * view.onRechargeRequested as requestId.
     */
    public class RechargeCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String requestId) {
            onRechargeRequested(requestId);
        }

        public void onRechargeRequested(String requestId) {
            if (!isDetached())
                view.onRechargeRequested(requestId);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onRechargeRequestFailed(code, message);
        }

    }

    /**
     * Sends the same card and identity fields as requestRecharge, plus BillRef and Captcha, all
     * read from a PayInfo rather than a BankInfo. The string result reaches
     * view.onRechargeVerified.
     */
    public void verifyRecharge(PayInfo info, String amount) {
        VerifyPayHandler parser = new VerifyPayHandler();
        parser.setCallback(new RechargeVerifyCallback());

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Amount", amount);
        headers.put("BillRef", info.billRef);
        headers.put("CardId", info.cardId);
        headers.put("CardNo", info.cardNo);
        headers.put("IDCard", info.idCard);
        headers.put("Realname", info.realName);
        headers.put("Telephone", info.phone);
        headers.put("Captcha", info.captcha);
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/payment/recharge-verify", headers);
    }

    /**
     * Failures go to onRechargeVerifyFailed, kept apart from the request step's
     * onRechargeRequestFailed so the view can tell which step failed.
     */
    public class RechargeVerifyCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String amount) {
            onRechargeVerified(amount);
        }

        public void onRechargeVerified(String result) {
            if (!isDetached())
                view.onRechargeVerified(result);
        }


        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onRechargeVerifyFailed(code, message);
        }


    }

    /**
     * Posts with a null field map. The returned ID string goes to view.onIdGenerated, and failures
     * go to onIdGenerateFailed.
     */
    public void generateId() {
        PacketIdCallback parser = new PacketIdCallback();
        parser.setCallback(new IdCallback());
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/generate-id", null);
    }

    public class IdCallback implements ResultCallback<String> {
        @Override
        public void onSuccess(String sendId) {
            onIdGenerated(sendId);
        }

        public void onIdGenerated(String sendId) {
            if (!isDetached())
                view.onIdGenerated(sendId);
        }


        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onIdGenerateFailed(code, message);
        }

    }

    /**
     * Results of this request go to DeviceChangeCallback, so a returned string reaches
     * view.onDeviceChanged and a failure reaches view.onDeviceChangeFailed.
     */
    public void requestTransferTicket() {
        TransferIdHandler parser = new TransferIdHandler();
        parser.setCallback(new DeviceChangeCallback());
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/transfer-ticket", null);
    }

    public class DeviceChangeCallback implements ResultCallback<String> {
        @Override
        public void onSuccess(String result) {
            onDeviceChanged(result);
        }

        public void onDeviceChanged(String result) {
            if (!isDetached())
                view.onDeviceChanged(result);
        }


        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onDeviceChangeFailed(code, message);
        }
    }

    /**
     * Results of this request go to TicketCallback, which reports through onTicketRequested and
     * onTicketFailed.
     */
    public void changeDevice() {
        SendSmsParser parser = new SendSmsParser();
        parser.setCallback(new TicketCallback());
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/payment/change-device-request", null);
    }

    public class TicketCallback implements ResultCallback<HashMap<String, String>> {

        @Override
        public void onSuccess(HashMap<String, String> result) {
            onTicketSuccess(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onTicketFailed(code, message);
        }


        /**
         * Splits the map into billRef and phoneNo before calling the view; a key the map lacks is
         * passed on as null.
         */
        public void onTicketSuccess(HashMap<String, String> result) {
            if (!isDetached()) {
                String billRef = result.get("billRef");
                String phoneNo = result.get("phoneNo");
                view.onTicketRequested(billRef, phoneNo);
            }
        }
    }

}
