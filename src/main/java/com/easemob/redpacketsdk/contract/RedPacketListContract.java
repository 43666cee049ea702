/*
 * Declares a paged list fetch by list type, offset and length. The callback receives an error
 * pair, a list with its page info, or a list with page info plus one selected red packet.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

import java.util.ArrayList;

public interface RedPacketListContract {
    interface RedPacketListView<V> extends BaseView<V> {
        void fetchList(int listType, int offset, int length);
    }

    interface RedPacketListCallback {
        void onErrorReceived(String code, String message);

        void onListLoaded(ArrayList<RedPacketInfo> list, PageInfo page);

        void onListWithSelection(ArrayList<RedPacketInfo> list, RedPacketInfo info, PageInfo page);
    }
}
