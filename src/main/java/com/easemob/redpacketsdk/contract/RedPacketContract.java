package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface RedPacketContract {

    /**
     * BankPresenter routes these requests to BankCardBindPresenter. loadRealnameInfo loads real-name
     * info and updatePayPwdSettings updates the pay password setting.
     */
    interface RedPacketView<V> extends BaseView<V> {

        void receiveRedPacket(RedPacketInfo info);

        void loadRedPacketDetail(String packetId);

        void reportEvent(String event, String packetId);
    }

    /**
     * Results come back here. RedPacketPresenter never passes an empty or null packetType to
     * onRedPacketLoaded.
     */
    interface RedPacketCallback {
        void onErrorReceived(String code, String message);

        void onRedPacketLoaded(RedPacketInfo info);

        void onResultReceived(String code, String message);

        void onLandingPageLoaded(String packetId, String myAmount, String landingPage);
    }
}
