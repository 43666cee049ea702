/*
 * Declares a paged history request by packet id, offset and length, and a callback that receives a
 * red packet, an update, a result code, or a packet with its pay info.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface PayContract {
    interface PayView<V> extends BaseView<V> {

        void loadHistory(String packetId, int offset, int length);
    }

    interface PayCallback {

        void onRedPacketReceived(RedPacketInfo info);

        void onResultReceived(String code, String message);

        void onRedPacketUpdated(RedPacketInfo info);

        void onRedPacketWithCode(RedPacketInfo info, String payInfo);
    }
}
