/*
 * Declares a request to show a transfer from text, and a callback that receives the transfer's
 * packet and PayInfo when ready or sent, a pay status with PayInfo, or a result pair.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface TransferContract {
    interface TransferView<V> extends BaseView<V> {

        void showTransfer(String text);
    }

    interface TransferCallback {
        void onTransferReady(RedPacketInfo info, PayInfo payInfo);

        void onResultReceived(String code, String message);

        void onPayInfoLoaded(int status, PayInfo payInfo);

        void onTransferSent(RedPacketInfo info, PayInfo payInfo);
    }
}
