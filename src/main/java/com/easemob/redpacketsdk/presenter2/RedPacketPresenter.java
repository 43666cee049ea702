/*
 * Adapts OpenRedPacketPresenter to RedPacketContract.RedPacketCallback. Receiving a packet,
 * loading its detail and reporting an event are forwarded unchanged; a received packet gets a
 * default type before reaching onRedPacketLoaded, and a detail reply is unpacked from a map into
 * packet id, own amount and landing page. Failures reach onErrorReceived and errors
 * onResultReceived.
 */
package com.easemob.redpacketsdk.presenter2;

import android.text.TextUtils;

import com.easemob.redpacketsdk.presenter.OpenRedPacketPresenter;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RedPacketContract;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.Map;

public class RedPacketPresenter extends BasePresenter<RedPacketContract.RedPacketCallback>
        implements OpenRedPacketPresenter.OpenRedPacketView,
        RedPacketContract.RedPacketView<RedPacketContract.RedPacketCallback> {

    private OpenRedPacketPresenter api;

    public RedPacketPresenter() {
        api = new OpenRedPacketPresenter();
        api.attachView(this);
    }

    @Override
    public void receiveRedPacket(RedPacketInfo info) {
        api.receiveRedPacket(info);
    }

    @Override
    public void onReceived(RedPacketInfo info) {
        // TextUtils.isEmpty is true for both null and "", so either becomes "none"; the type is
        // set on the received object itself before the callback sees it.
        if (TextUtils.isEmpty(info.redPacketType))
            info.redPacketType = "none";

        view.onRedPacketLoaded(info);
    }

    @Override
    public void reportEvent(String event, String packetId) {
        api.reportEvent(event, packetId);
    }

    @Override
    public void loadRedPacketDetail(String packetId) {
        api.loadRedPacketDetail(packetId);
    }

    @Override
    public void onDetailLoaded(Map<String, String> maps) {
        // Keys are case sensitive (ID, MyAmount, LandingPage); an absent key passes null on to the
        // callback.
        String packetId = maps.get("ID");
        String myAmount = maps.get("MyAmount");
        String landingPage = maps.get("LandingPage");
        view.onLandingPageLoaded(packetId, myAmount, landingPage);
    }

    @Override
    public void onFailed(String errorCode, String msg) {
        view.onErrorReceived(errorCode, msg);
    }

    @Override
    public void onError(String errorCode, String msg) {
        view.onResultReceived(errorCode, msg);
    }


    @Override
    public void clearView(boolean detach) {
        // The api is cleared for either value of detach. view is cleared only for true.
        super.clearView(detach);
        api.clearView(true);
    }
}
