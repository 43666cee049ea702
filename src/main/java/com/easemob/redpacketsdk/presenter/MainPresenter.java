/*
 * Issues the server calls for sending red packets and transfers: a group or one-to-one packet
 * send, a transfer, loading a packet's records, fetching the wallet, getting a packet ID and a
 * transfer ticket, requesting a device change, and posting a page-view log. Each public method
 * makes a new parser or handler, attaches a matching inner callback and fires one request. That
 * callback later forwards the result, or the code and message, to the MainView. Every callback
 * checks isDetached() before using view, so results are dropped whenever it returns true. The
 * presenter keeps no state of its own between calls.
 */
package com.easemob.redpacketsdk.presenter;

import android.text.TextUtils;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.callback.PacketDetailCallback;
import com.easemob.redpacketsdk.callback.PacketIdCallback;
import com.easemob.redpacketsdk.callback.PayInfoParser;
import com.easemob.redpacketsdk.callback.SendPacketParser;
import com.easemob.redpacketsdk.callback.SendSmsParser;
import com.easemob.redpacketsdk.callback.StatisticsHandler;
import com.easemob.redpacketsdk.callback.TransferIdHandler;
import com.easemob.redpacketsdk.callback.TransferPacketHandler;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.utils.RequestBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter extends BasePresenter<MainPresenter.MainView> {


    /**
     * Builds the form fields for the send request from info. An empty or null nickname becomes
     * "[unknown]" and an empty or null avatar becomes "none". Other fields are put as they are,
     * null included, since HashMap accepts null values. The result comes back through
     * PacketSendCallback, not a return value.
     */
    public void sendPacket(RedPacketInfo info) {
        LogUtil.log("SendPacketParams", info.toString());
        SendPacketParser parser = new SendPacketParser();
        parser.setCallback(new PacketSendCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("ID", info.redPacketId);
        params.put("Amount", info.moneyAmount);
        params.put("Message", info.greeting);
        params.put("PayPwd", info.payPwd);
        params.put("Nickname", TextUtils.isEmpty(info.nickname) ? "[unknown]" : info.nickname);
        params.put("Avatar", TextUtils.isEmpty(info.avatar) ? "none" : info.avatar);
        params.put("BillRef", info.billRef);
        // one-to-one packet; otherwise a group packet
        if (info.chatType == 1) {
            // Type is optional here: with chatType 1 and an empty redPacketType the key is left
            // out, while the group branch below always puts Type, even when it is null.
            params.put("Recipient", info.recipient);
            if (!TextUtils.isEmpty(info.redPacketType)) {
                params.put("Type", info.redPacketType);
            }
        } else {
            // Group sends add GroupId and Count; Count is the decimal string of totalCount, so 5
            // becomes "5".
            params.put("GroupId", info.chatId);
            params.put("Count", "" + info.totalCount);
            params.put("Type", info.redPacketType);
            params.put("Recipient", info.recipient);
        }
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/send", params);
    }


    /**
     * Loads the first takers of a packet, to learn whether the server holds it.
     */
    public void loadRecords(String packetId, int offset, int length) {
        // Builds the same request as RedPacketPresenter.loadRecords. The built string is sent as a
        // GET, and the parsed map goes to MainRecordsCallback.
        PacketDetailCallback parser = new PacketDetailCallback();
        parser.setCallback(new MainRecordsCallback());
        String postContent = RequestBuilder.getInstance().buildRecordsRequest(packetId, offset, length);
        parser.sendGet(postContent);
    }

    /**
     * Sends a one-to-one transfer. Unlike sendPacket, Message is put only when greeting is
     * non-empty. The recipient's nickname and avatar are sent too, with the same "[unknown]" and
     * "none" fallbacks; for example an empty recipientAvatar goes out as RAvatar "none".
     */
    public void transfer(RedPacketInfo info) {
        LogUtil.log("TransferParams", info.toString());
        TransferPacketHandler parser = new TransferPacketHandler();
        parser.setCallback(new MainTransferCallback());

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
     * Plain GET with no parameters. The parsed PayInfo reaches view.onWalletLoaded, and a failure
     * reaches view.onRequestFailed.
     */
    public void fetchWallet() {
        PayInfoParser parser = new PayInfoParser();
        parser.setCallback(new MainWalletCallback());
        parser.sendGet("https://api.hongbao.example/api/hongbao/wallet");
    }

    /**
     * Posts with a null field map; the returned ID string goes to view.onIdGenerated.
     */
    public void generateId() {
        PacketIdCallback parser = new PacketIdCallback();
        parser.setCallback(new IdGenerateCallback());
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/generate-id", null);
    }

    /**
     * Also posts with no fields; the returned string goes to view.onTicketIssued.
     */
    public void requestTransferTicket() {
        TransferIdHandler parser = new TransferIdHandler();
        parser.setCallback(new TicketIssueCallback());
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/transfer-ticket", null);
    }

    /**
     * Posts with no fields. On success, TicketRetrieveCallback splits the returned map into
     * billRef and phoneNo for view.onTicketRetrieved; on failure it calls view.onLogFailed.
     */
    public void changeDevice() {
        SendSmsParser parser = new SendSmsParser();
        parser.setCallback(new TicketRetrieveCallback());
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/payment/change-device-request", null);
    }

    /**
     * Posts a page-view event as JSON with no callback attached, so no view method is called from
     * it. The timestamp is the current epoch milliseconds written as a string.
     */
    public void logPageView() {
        StatisticsHandler parser = new StatisticsHandler();
        JSONObject logObj = new JSONObject();
        try {
            logObj.put("name", "page.view");
            logObj.put("url", "page.send_red_packet");
            logObj.put("timestamp", "" + System.currentTimeMillis());
            logObj.put("device-id", RedPacketConfig.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parser.sendJsonPost("https://api.hongbao.example/log", logObj);
    }

    /**
     * Each callback class pairs onSuccess with a public named method that holds the isDetached()
     * check, so calling that method directly behaves the same as a success.
     */
    public class PacketSendCallback implements ResultCallback<String> {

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
     * Wallet failures go to the generic onRequestFailed rather than to a wallet-specific method.
     */
    public class MainWalletCallback implements ResultCallback<PayInfo> {

        @Override
        public void onSuccess(PayInfo result) {
            onWalletLoaded(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onRequestFailed(code, message);
        }

        public void onWalletLoaded(PayInfo result) {
            if (!isDetached())
                view.onWalletLoaded(result);
        }
    }

    public class MainRecordsCallback implements ResultCallback<HashMap<String, Object>> {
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

    public class MainTransferCallback implements ResultCallback<String> {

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


    public class IdGenerateCallback implements ResultCallback<String> {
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

    public class TicketIssueCallback implements ResultCallback<String> {
        @Override
        public void onSuccess(String result) {
            onTicketIssued(result);
        }

        public void onTicketIssued(String result) {
            if (!isDetached())
                view.onTicketIssued(result);
        }


        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onTicketFailed(code, message);
        }
    }


    public class TicketRetrieveCallback implements ResultCallback<HashMap<String, String>> {

        @Override
        public void onSuccess(HashMap<String, String> result) {
            onTicketRetrieved(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onLogFailed(code, message);
        }


        /**
         * Reads billRef and phoneNo from the map; a key the map lacks is passed on as null.
         */
        public void onTicketRetrieved(HashMap<String, String> result) {
            if (!isDetached()) {
                String billRef = result.get("billRef");
                String phoneNo = result.get("phoneNo");
                view.onTicketRetrieved(billRef, phoneNo);
            }
        }
    }

    /**
     * Every method here is called by one of the inner callbacks above, and each request has its
     * own success and failure pair. The exceptions are changeDevice failures, which arrive at
     * onLogFailed, and wallet failures, which arrive at onRequestFailed.
     */
    public interface MainView {
        void onPacketSent(String result);

        void onPacketSendFailed(String code, String message);

        void onRecordsLoaded(HashMap<String, Object> records);

        void onRecordsFailed(String code, String message);

        void onTransferred(String amount);

        void onTransferFailed(String code, String message);

        void onLogFailed(String code, String message);

        void onTicketIssued(String code);

        void onTicketFailed(String code, String message);

        void onTicketRetrieved(String billRef, String phoneNo);

        void onIdGenerated(String sendId);

        void onIdGenerateFailed(String code, String message);

        void onWalletLoaded(PayInfo payInfo);

        void onRequestFailed(String code, String message);
    }

}
