package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

import java.util.HashMap;

public interface ShareContract {
    interface ShareView<V> extends BaseView<V> {
        void loadHistory(RedPacketInfo info, int offset, int length);

    }

    interface ShareCallback {
        /**
         * Share data arrives as a loose map, with separate strings for action, senderId and chatId.
         */
        void onShareDataLoaded(HashMap<String, Object> map, String action, String senderId, String chatId);

        void onShareInfoLoaded(RedPacketInfo info);

        void onResultReceived(String code, String message);
    }
}
