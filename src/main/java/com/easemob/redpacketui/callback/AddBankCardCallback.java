package com.easemob.redpacketui.callback;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Told by the add-card and pay-choice dialogs once a new card is bound: the pay info now carries
 * that card, so the payment can go on with it.
 */
public interface AddBankCardCallback {

    void onPayInfoReady(RedPacketInfo redPacketInfo, PayInfo payInfo);
}
