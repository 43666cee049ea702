/*
 * Declares the payment steps around a packet: settings update, send, transfer, bank recharge and
 * its verification, paging pay records and device change. The callback spreads outcomes over many
 * shapes: single messages, code-and-message pairs, status or index integers with text, id-and-name
 * pairs and a loaded bank card, and a Java class implementing it has to provide every one of these
 * methods.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface RedPacketDetailContract {
    /**
     * loadRecords takes payOrderId with offset and length. verifyRecharge pairs a PayInfo with an amount
     * string.
     */
    interface RedPacketDetailView<V> extends BaseView<V> {
        void updateSettings();

        void sendPacket(RedPacketInfo info);

        void transfer(RedPacketInfo info);

        void requestRecharge(BankInfo bankInfo, String amount);

        void loadRecords(String payOrderId, int offset, int length);

        void changeDevice();

        void verifyRecharge(PayInfo payInfo, String amount);
    }

    interface RedPacketDetailCallback {
        void onMessageReceived(String s);

        void onWarningReceived(int status, String message);

        void onInfoLoaded(String s);

        void onResultReceived(String s, String s1);

        void onErrorWithDetail(String code, String message);

        void onErrorReceived(String s);

        void onCodeReceived(String id, String name);

        void onStatusReceived(int status, String msg);

        void onFailureReceived(int index, String msg);

        void onBankLoaded(BankInfo bank);
    }
}
