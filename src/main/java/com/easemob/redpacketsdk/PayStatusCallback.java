package com.easemob.redpacketsdk;

/**
 * Result of a WeChat payment, handed on by RedPacketClient to the screen that started it.
 */
public interface PayStatusCallback {

    void onWechatPaid();

    void onPayError(int errorCode);
}
