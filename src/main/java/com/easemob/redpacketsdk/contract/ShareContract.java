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
         * Share data arrives as a loose map, with separate strings for desc and link.
         */
        void onShareDataLoaded(HashMap<String, Object> map, String s, String desc, String link);

        void onShareInfoLoaded(RedPacketInfo info);

        void onResultReceived(String s, String s1);
    }
}
