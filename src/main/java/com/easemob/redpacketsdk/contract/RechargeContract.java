/*
 * Declares a request to receive a red packet and a callback for its outcome: packet id with
 * amount, a cancellation, an error code with message, or a finished request.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface RechargeContract {
    interface RechargeView<V> extends BaseView<V> {
        void receivePacket(RedPacketInfo info);
    }

    interface RechargeCallback {
        void onResultReceived(String packetId, String amount);

        void onCancelled();

        void onErrorReceived(String code, String message);

        void onRequested();
    }
}
