/*
 * Declares the requests for showing, sending and transferring a red packet, changing device,
 * paging pay records and logging a page view, and the callback for their results. Payment outcomes
 * come back as the red packet with its PayInfo, sometimes with a friend wallet status, while
 * errors and warnings use string or integer code pairs and single messages.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface RedPacketSendContract {

    interface RedPacketSendView<V> extends BaseView<V> {

        void changeDevice();

        void showRedPacket(RedPacketInfo info);

        /**
         * Takes the same parameters as PayView.loadHistory.
         */
        void loadRecords(String tokenId, int offset, int length);

        void logPageView();

        void showSendSuccess(RedPacketInfo info);

        void sendPacket(RedPacketInfo info);

        void transfer(RedPacketInfo info);

    }

    interface RedPacketSendCallback {

        void onRedPacketPaid(RedPacketInfo info, PayInfo payInfo);

        /**
         * Same data as onRedPacketPaid plus the friend's wallet status as an integer.
         */
        void onRedPacketPaidWithStatus(RedPacketInfo info, PayInfo payInfo, int friendWalletStatus);

        void onInfoLoaded(String s);

        void onResultReceived(String code, String message);

        void onErrorWithDetail(String code, String message);

        void onPayInfoLoaded(int status, PayInfo payInfo);

        void onErrorReceived(String s);

        void onStatusReceived(int status, String msg);

        void onRedPacketSent(RedPacketInfo info, PayInfo redPacket);

        void onWarningReceived(int code, String message);

        void onFailureReceived(int orderID, String orderNo);
    }

}
