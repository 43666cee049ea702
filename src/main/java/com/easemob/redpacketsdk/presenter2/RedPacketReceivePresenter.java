/*
 * Loads the record history of one red packet through a HistoryPresenter and turns it into a share
 * view call. loadHistory keeps the packet it is given, and onHistoryLoaded reads its chatType,
 * action, sender and chat. From these it chooses between passing the response's head record to
 * onShareInfoLoaded and passing the whole map to onShareDataLoaded.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.ShareContract;
import com.easemob.redpacketsdk.presenter.HistoryPresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class RedPacketReceivePresenter extends BasePresenter<ShareContract.ShareCallback> implements HistoryPresenter.HistoryView, ShareContract.ShareView<ShareContract.ShareCallback> {

    private HistoryPresenter redPacketModel;
    private RedPacketInfo redPacketInfo;

    public RedPacketReceivePresenter(){
        redPacketModel = new HistoryPresenter();
        redPacketModel.attachView(this);
    }

    @Override
    public void loadHistory(RedPacketInfo redPacketInfo,int offset,int length) {
        // Stored before loading because onDetailLoaded reads kind, action, sender and chat from
        // it. loadHistory must run before any result arrives.
        this.redPacketInfo = redPacketInfo;
        redPacketModel.loadHistory(redPacketInfo.redPacketId,offset,length);
    }

    @Override
    public void onHistoryError(String code, String message) {
        view.onResultReceived(code,message);
    }

    @Override
    public void onHistoryLoaded(HashMap<String, Object> data) {
        int kind = redPacketInfo.chatType;
        String action = redPacketInfo.action;

        // For chatType 1, the head record is filled from the list. Each entry overwrites the same
        // five fields, so the last entry wins, and an empty list leaves the head as received.
        if (kind == 1) {
            // This local shadows the field. Below it, this.redPacketInfo still means the stored
            // packet.
            RedPacketInfo redPacketInfo = (RedPacketInfo) data.get("head");
            ArrayList<RedPacketInfo> group = (ArrayList<RedPacketInfo>) data.get("list");
            for (int i = 0; i < group.size(); i++) {
                RedPacketInfo info = group.get(i);
                redPacketInfo.redPacketId = info.redPacketId;
                redPacketInfo.senderId = info.senderId;
                redPacketInfo.moneyAmount = info.moneyAmount;
                redPacketInfo.totalCount = info.totalCount;
                redPacketInfo.chatId = info.chatId;
            }
            redPacketInfo.action = action;
            view.onShareInfoLoaded(redPacketInfo);
        } else {
            // In this branch distribution and action come from the stored packet, not the
            // response. On a RECEIVE, types avg, randpri and member get the head record with the
            // stored sender and chat; every other case gets the raw map.
            String distribution = redPacketInfo.redPacketType;
            if (redPacketInfo.action.equals("RECEIVE")) {
                if (distribution.equals("avg") || distribution.equals("randpri") || distribution.equals("member")) {
                    RedPacketInfo redPacketInfo = (RedPacketInfo) data.get("head");
                    redPacketInfo.action = action;
                    redPacketInfo.senderId = this.redPacketInfo.senderId;
                    redPacketInfo.chatId = this.redPacketInfo.chatId;
                    view.onShareInfoLoaded(redPacketInfo);
                }else{
                    view.onShareDataLoaded(data,action,this.redPacketInfo.senderId,this.redPacketInfo.chatId);
                }
            }else{
                view.onShareDataLoaded(data,action,this.redPacketInfo.senderId,this.redPacketInfo.chatId);
            }
        }
    }

    @Override
    public void clearView(boolean viewDetached) {
        super.clearView(viewDetached);
        redPacketModel.clearView(true);
    }
}
