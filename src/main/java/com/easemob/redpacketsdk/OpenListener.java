package com.easemob.redpacketsdk;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Listens to the opening of an advertisement packet.
 */
public interface OpenListener {

    void onStart();

    void onFinish();

    void onReceived(RedPacketInfo info);

    void onError(String code, String message);
}
