package com.easemob.redpacketui.callback;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * What the pay dialogs ask of the screen that opened them (their target fragment).
 */
public interface PayDialogCallback {

    /** The user wants another way to pay. */
    void showChoosePayDialog(RedPacketInfo redPacketInfo, PayInfo payInfo);

    /** The payment needs a tip first (status as PayTipsDialog reads it). */
    void showPayTipsNoPwd(int status, PayInfo payInfo);

    /** The payment is done (change, card, Alipay or WeChat): send the packet with it. */
    void onRedPacketInfoLoaded(RedPacketInfo redPacketInfo);

    /** A recharge of the change is done. */
    void onBankCardAdded();
}
