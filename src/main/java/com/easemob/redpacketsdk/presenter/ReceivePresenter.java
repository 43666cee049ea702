/*
 * Sends a receive request for one red packet and reports the server's string map, or the error
 * code and message, to a ReceiveView. receivePacket posts the packet ID with the recipient's
 * nickname and avatar. ReceiveCallback forwards either outcome only while isDetached() is false.
 */
package com.easemob.redpacketsdk.presenter;

import android.text.TextUtils;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.callback.ReceivePacketHandler;

import java.util.HashMap;
import java.util.Map;

public class ReceivePresenter extends BasePresenter<ReceivePresenter.ReceiveView> {
    public void receivePacket(RedPacketInfo info) {
        ReceivePacketHandler parser = new ReceivePacketHandler();
        parser.setCallback(new ReceiveCallback());
        // Only the avatar gets a fallback: an empty recipientAvatar is sent as "none", while
        // recipientNickname is put as it is, null included.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ID", info.redPacketId);
        headers.put("Nickname", info.recipientNickname);
        headers.put("Avatar", TextUtils.isEmpty(info.recipientAvatar) ? "none" : info.recipientAvatar);
        parser.sendFormPost("https://api.hongbao.example/api/hongbao/receive", headers);
    }

    /**
     * Both outcomes are checked against isDetached(). Success goes through onReceived, which can
     * also be called directly with the same effect.
     */
    public class ReceiveCallback implements ResultCallback<Map<String, String>> {

        @Override
        public void onSuccess(Map<String, String> result) {
            onReceived(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onReceiveFailed(code, message);
        }

        public void onReceived(Map<String, String> result) {
            if (!isDetached())
                view.onReceived(result);
        }

    }

    public interface ReceiveView {
        void onReceived(Map<String, String> result);

        void onReceiveFailed(String code, String message);
    }
}
