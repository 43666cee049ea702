/*
 * Drives paying for and sending a red packet or transfer through a RedPacketPresenter. It keeps
 * the packet being sent, the card used for recharge and the current order id as shared state.
 * sendPacket and transfer reuse payOrderId when it is set; otherwise they first ask the model for
 * an id or ticket, and onIdGenerated or onDeviceChanged stores it and repeats the send. A
 * non-empty success response clears payOrderId, so the next send starts a new order. Failure
 * callbacks turn server codes into numeric types for the view and pick the message by whether the
 * packet has a cardId.
 */
package com.easemob.redpacketsdk.presenter2;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.contract.RedPacketDetailContract;
import com.easemob.redpacketsdk.presenter.RedPacketPresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.HashMap;

public class PayAndSendPresenter extends BasePresenter<RedPacketDetailContract.RedPacketDetailCallback>
    implements RedPacketPresenter.RedPacketView, RedPacketDetailContract.RedPacketDetailView<RedPacketDetailContract.RedPacketDetailCallback> {

    private RedPacketPresenter payModel;
    private RedPacketInfo redPacketInfo;
    private BankInfo bankInfo;
    /**
     * Order id reused by retries of sendPacket and transfer. It is null until an id or ticket
     * arrives and is reset to null after a non-empty success response.
     */
    private String payOrderId;
    /**
     * Used when no card is involved; networkErrorFormat is used instead when a card was used, with
     * moneyAmount filled into %1$s.
     */
    private String networkErrorMessage = "网络异常，红包发送失败，请稍后重试。";
    private String networkErrorFormat = "网络异常，红包发送失败。支付的%1$s元已存入零钱，可下次发送时使用。";

    public PayAndSendPresenter(){
        payModel = new RedPacketPresenter();
        payModel.attachView(this);
    }

    // Code 10 reloads the send records of the current order; codes 8 (identity check) and 9 are reported to the view
    private void handleErrorCode(int code,String message){
        if(code == 10){
            // Reloads from offset 0, 12 records, for the stored payOrderId; onRecordsLoaded or
            // onRecordsFailed then reports the outcome.
            loadRecords(payOrderId,0,12);
        } else if(code == 8 || code == 9){
            view.onFailureReceived(code,message);
        }
    }

    @Override
    public void updateSettings() {
        RedPacketConfig.getInstance().setLoading(true);
        payModel.updateSettings();
    }

    @Override
    public void requestRecharge(BankInfo bankInfo, String amount) {
        // Kept so onRechargeRequested can attach the returned apiHash to this same object.
        this.bankInfo = bankInfo;
        payModel.requestRecharge(bankInfo,amount);
    }

    @Override
    public void verifyRecharge(PayInfo payInfo, String amount) {
        payModel.verifyRecharge(payInfo,amount);
    }

    @Override
    public void sendPacket(RedPacketInfo redPacketInfo) {
        // Stored first because the id, ticket and failure callbacks read cardId and moneyAmount
        // from it. sendPacket or transfer must therefore run before those callbacks.
        this.redPacketInfo = redPacketInfo;
        // With no order id yet, the send waits for onIdGenerated, which stores the id and sends.
        // Otherwise the existing id is reused, so a retry goes out under the same order.
        if(TextUtils.isEmpty(payOrderId)){
            payModel.generateId();
        }else{
            redPacketInfo.redPacketId = payOrderId;
            payModel.sendPacket(redPacketInfo);
        }
    }

    @Override
    public void loadRecords(String payOrderId, int offset, int length) {
        payModel.loadRecords(payOrderId,offset,length);
    }

    @Override
    public void clearView(boolean viewDetached) {
        super.clearView(viewDetached);
        payModel.clearView(true);
    }

    @Override
    public void changeDevice() {
        payModel.changeDevice();
    }

    @Override
    public void transfer(RedPacketInfo redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
        // With no order id, it asks the model for a transfer ticket instead of transferring;
        // onDeviceChanged stores a ticket id as payOrderId and calls transfer.
        if(TextUtils.isEmpty(payOrderId)){
            payModel.requestTransferTicket();
        }else{
            redPacketInfo.redPacketId = payOrderId;
            payModel.transfer(redPacketInfo);
        }
    }

    @Override
    public void onRecordsLoaded(HashMap<String, Object> data) {
        // The loaded data is not read. Only whether the packet has a cardId picks type 11 or type
        // 9, and both carry the same fixed message.
        if(TextUtils.isEmpty(redPacketInfo.cardId)) {
            view.onFailureReceived(11, "网络异常，红包发送失败。红包金额将在24小时后退回到零钱，请注意查收。");
        }else{
            view.onFailureReceived(9, "网络异常，红包发送失败。红包金额将在24小时后退回到零钱，请注意查收。");
        }
    }

    @Override
    public void onRechargeRequested(String apiHash) {
        // Relies on requestRecharge having stored bankInfo. The new apiHash is written onto that
        // object before it goes to the view.
        bankInfo.billRef = apiHash;
        view.onBankLoaded(bankInfo);
    }

    @Override
    public void onRechargeRequestFailed(String code, String message) {
        view.onErrorWithDetail(code,message);
    }

    @Override
    public void onRechargeVerified(String code) {
        view.onMessageReceived(code);
    }

    @Override
    public void onRechargeVerifyFailed(String code, String message) {
        view.onCodeReceived(code,message);
    }

    @Override
    public void onPacketSent(String response) {
        // An empty or null response leaves payOrderId set and tells the view nothing.
        if(!TextUtils.isEmpty(response)){
            view.onInfoLoaded(response);
            payOrderId = null;
        }
    }

    @Override
    public void onPacketSendFailed(String code, String message) {
        if(!TextUtils.isEmpty(code)){
            // "101" starts changeDevice. "-100" reloads records, "1021"
            // maps to 8 and any other code to 9. An empty or null code produces no callback.
            if(code.equals("101")){
                changeDevice();
            } else if(code.equals("3003")){
                view.onStatusReceived(5,message);
            } else if(code.equals("3005")){
                view.onStatusReceived(6,message);
            } else if(code.equals("1021")){
                handleErrorCode(8,message);
            }else if(code.equals("-100")){
                handleErrorCode(10,message);
            }else{
                handleErrorCode(9,message);
            }
        }
    }

    @Override
    public void onTransferred(String response) {
        // A non-empty response is passed to the view's onErrorReceived and ends the order by
        // clearing payOrderId.
        if(!TextUtils.isEmpty(response)){
            view.onErrorReceived(response);
            payOrderId = null;
        }
    }

    @Override
    public void onTransferFailed(String code, String message) {
        // Uses the same code table as onPacketSendFailed, except that 8 and 9 go to
        // onWarningReceived and -100 has no branch of its own, so it ends up as 9.
        if(!TextUtils.isEmpty(code)){
            if(code.equals("101")){
                changeDevice();
            }else if(code.equals("3003")){
                view.onStatusReceived(5,message);
            }else if(code.equals("3005")){
                view.onStatusReceived(6,message);
            }else if(code.equals("1021")){
                int errCode = 8;
                view.onWarningReceived(errCode,message);
            }else{
                int errCode = 9;
                view.onWarningReceived(errCode,message);
            }
        }
    }

    @Override
    public void onIdGenerated(String payOrderId) {
        // The new id is written onto the stored packet and kept as payOrderId before sending, so a
        // later sendPacket retry reuses it.
        redPacketInfo.redPacketId = payOrderId;
        this.payOrderId = payOrderId;
        payModel.sendPacket(redPacketInfo);
    }

    @Override
    public void onTicketRequested(String userId, String password) {
        view.onResultReceived(userId,password);
    }

    @Override
    public void onDeviceChanged(String ticketId) {
        // The ticket id becomes both the packet id and payOrderId, so a later transfer call goes
        // straight to payModel.transfer.
        redPacketInfo.redPacketId = ticketId;
        this.payOrderId = ticketId;
        payModel.transfer(redPacketInfo);
    }

    @Override
    public void onTicketFailed(String code, String message) {
        // Code 1025 maps to type 12 and anything else to 7. Code must not be null here, since
        // equals is called on it directly.
        if(code.equals("1025")){
            view.onFailureReceived(12,message);
        }else{
            view.onFailureReceived(7,message);
        }
    }

    @Override
    public void onIdGenerateFailed(String code, String message) {
        // The server code and message are discarded. With an empty cardId this gives type 11 with
        // networkErrorMessage; with a card and moneyAmount "5.00" it gives type 9 with %1$s
        // replaced by 5.00.
        int type;
        if(TextUtils.isEmpty(redPacketInfo.cardId)) {
            type = 11;
            message = networkErrorMessage;
        }else{
            type = 9;
            message = String.format(networkErrorFormat,redPacketInfo.moneyAmount);
        }
        view.onFailureReceived(type,message);
    }

    @Override
    public void onDeviceChangeFailed(String code, String message) {
        int type;
        if(TextUtils.isEmpty(redPacketInfo.cardId)) {
            type = 11;
            // Makes the same card-based choice as onIdGenerateFailed with transfer wording, and
            // reports through onWarningReceived.
            message = "网络异常，转账发送失败，请稍后重试。";
        }else{
            type = 9;
            message = String.format("网络异常，转账发送失败。支付的%1$s元已存入零钱，可下次发送时使用。",redPacketInfo.moneyAmount);
        }
        view.onWarningReceived(type,message);
    }

    @Override
    public void onRecordsFailed(String code, String message) {
        int type = 0;
        // Only code 3011 is rewritten by the card check. Any other code, including null, keeps the
        // server message and gets type 7.
        if(!TextUtils.isEmpty(code) && code.equals("3011")){
            if(TextUtils.isEmpty(redPacketInfo.cardId)) {
                type = 11;
                message = networkErrorMessage;
            }else{
                type = 9;
                message = String.format(networkErrorFormat,redPacketInfo.moneyAmount);
            }
        }else{
            type = 7;
        }
        view.onFailureReceived(type,message);
    }
}
