/*
 * Opens a red packet through an inner ReceivePresenter and turns its result into view calls.
 * receivePacket stores the packet type, and onReceiveFailed later uses it to choose the view
 * callback for error code 3013.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RechargeContract;
import com.easemob.redpacketsdk.presenter.ReceivePresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.Map;

public class OpenPacketPresenter extends BasePresenter<RechargeContract.RechargeCallback> implements ReceivePresenter.ReceiveView, RechargeContract.RechargeView<RechargeContract.RechargeCallback> {

    private ReceivePresenter model;
    /**
     * Set only by receivePacket, and onReceiveFailed calls equals on it, so a receivePacket call
     * must come before any 3013 failure.
     */
    private String packetType;

    public OpenPacketPresenter(){
        model = new ReceivePresenter();
        model.attachView(this);
    }

    /**
     * 拆红包
     * @param redPacketInfo 红包信息
     */
    @Override
    public void receivePacket(RedPacketInfo redPacketInfo) {
        model.receivePacket(redPacketInfo);
        packetType = redPacketInfo.redPacketType;
    }

    @Override
    public void onReceived(Map<String, String> recevieInfo) {
        // The packet id and this user's amount are read from the keys "ID" and "MyAmount"; a
        // missing key passes null to the view.
        String packetId = recevieInfo.get("ID");
        String amount = recevieInfo.get("MyAmount");
        view.onResultReceived(packetId, amount);
    }


    @Override
    public void onReceiveFailed(String errorCode, String errorMsg) {
        // For code 3013, an "avg" packet maps to onCancelled and a "rand" packet to onRequested,
        // and any other type gets no callback. Every other code goes to onErrorReceived.
        if (errorCode.equals("3013")) {
            if (packetType.equals("avg")) {
                view.onCancelled();
            } else if (packetType.equals("rand")) {
                view.onRequested();
            }
        } else {
            view.onErrorReceived(errorCode, errorMsg);
        }
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        model.clearView(true);
    }
}
