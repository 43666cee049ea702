/*
 * Builds the detail of one sent or received red packet. The constructor keeps the packet, and
 * loadHistory fetches its records through a HistoryPresenter. onHistoryLoaded copies the stored
 * identity fields onto the response's head record, then picks a view call from action, chatType,
 * redPacketType and whether myAmount is set.
 */
package com.easemob.redpacketsdk.presenter2;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.PayContract;
import com.easemob.redpacketsdk.presenter.HistoryPresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.HashMap;

public class RedPacketSendPresenter extends BasePresenter<PayContract.PayCallback> implements HistoryPresenter.HistoryView, PayContract.PayView<PayContract.PayCallback> {

    private HistoryPresenter redPacketModel;
    private RedPacketInfo redPacketInfo;

    public RedPacketSendPresenter(RedPacketInfo redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
        redPacketModel = new HistoryPresenter();
        redPacketModel.attachView(this);
    }

    @Override
    public void loadHistory(String packetId, int offset, int length) {
        redPacketModel.loadHistory(packetId,offset,length);
    }

    @Override
    public void onHistoryError(String code, String message) {
        view.onResultReceived(code,message);
    }

    @Override
    public void onHistoryLoaded(HashMap<String, Object> data) {
        String action = redPacketInfo.action;
        int kind = redPacketInfo.chatType;
        String senderId = redPacketInfo.senderId;
        String groupChatId = redPacketInfo.chatId;
        // payOrderId and packetId both hold the stored redPacketId, so the head ends up with the
        // stored id rather than any id the response carries.
        String payOrderId = redPacketInfo.redPacketId;
        String packetId = redPacketInfo.redPacketId;
        String senderNickName = redPacketInfo.nickname;
        String receiverNickName = redPacketInfo.recipientNickname;

        // From here the local shadows the field; it is the head record from the response map,
        // while myAmount and redPacketType are read from it.
        RedPacketInfo redPacketInfo = (RedPacketInfo) data.get("head");
        String singleAmount = redPacketInfo.myAmount;
        String distribution = redPacketInfo.redPacketType;
        redPacketInfo.redPacketId = payOrderId;
        redPacketInfo.senderId = senderId;
        redPacketInfo.chatId = groupChatId;
        redPacketInfo.chatType = kind;
        redPacketInfo.action = action;
        redPacketInfo.nickname = senderNickName;
        redPacketInfo.recipientNickname = receiverNickName;

        // For SEND with chatType 1, type const goes to onRedPacketUpdated and anything else, empty
        // included, to onRedPacketReceived.
        if(action.equals("SEND")){
            if(kind==1) {
                if(!TextUtils.isEmpty(distribution) && distribution.equals("const")){
                    view.onRedPacketUpdated(redPacketInfo);
                }else{
                    view.onRedPacketReceived(redPacketInfo);
                }
            }else{
                // For other chat types, avg, member and rand with myAmount set go to
                // onRedPacketReceived, and rand without myAmount goes to onRedPacketWithCode. Any
                // other type makes no view call, and distribution must not be null here since
                // equals is called on it.
                if (distribution.equals("avg")) {
                    view.onRedPacketReceived(redPacketInfo);
                } else {
                    if(TextUtils.isEmpty(singleAmount) && distribution.equals("rand")){
                        view.onRedPacketWithCode(redPacketInfo,packetId);
                    }else if(!TextUtils.isEmpty(singleAmount) && distribution.equals("rand")) {
                        view.onRedPacketReceived(redPacketInfo);
                    }else if (distribution.equals("member")) {
                        view.onRedPacketReceived(redPacketInfo);
                    }
                }
            }
        }else{
            // When the action is not SEND, const updates the view. Otherwise a set myAmount means
            // onRedPacketReceived and an empty one means onRedPacketWithCode; for example,
            // myAmount "" with type rand gives the code call.
            if(!TextUtils.isEmpty(distribution) && distribution.equals("const")){
                view.onRedPacketUpdated(redPacketInfo);
            }else{
                if(!TextUtils.isEmpty(singleAmount)){
                    view.onRedPacketReceived(redPacketInfo);
                }else{
                    view.onRedPacketWithCode(redPacketInfo,packetId);
                }
            }
        }
    }

    @Override
    public void clearView(boolean viewDetached) {
        super.clearView(viewDetached);
        redPacketModel.clearView(true);
    }
}
