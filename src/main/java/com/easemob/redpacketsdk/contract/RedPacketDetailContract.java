package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface RedPacketDetailContract {
    /**
     * showPagination takes bankCode with index and limit. showPayInfo pairs a PayInfo with a code
     * string.
     */
    interface RedPacketDetailView<V> extends BaseView<V> {
        void showLoading();

        void showRedPacket(RedPacketInfo info);

        void showRedPacketDetail(RedPacketInfo info);

        void showBankDetail(BankInfo s, String bankCode);

        void showPagination(String bankCode, int index, int limit);

        void hideLoading();

        void showPayInfo(PayInfo x, String code);
    }

    /**
     * Failures come in several shapes: a message only, code and message, int status and message,
     * or int index and message.
     */
    interface RedPacketDetailCallback {
        void onMessageReceived(String s);

        void onWarningReceived(int status, String s);

        void onInfoLoaded(String s);

        void onResultReceived(String s, String s1);

        void onErrorWithDetail(String s, String s1);

        void onErrorReceived(String s);

        void onCodeReceived(String id, String name);

        void onStatusReceived(int status, String msg);

        void onFailureReceived(int index, String msg);

        void onBankLoaded(BankInfo bank);
    }
}
