package com.easemob.redpacketui.wechat;

import android.content.Context;

import com.easemob.redpacketsdk.PayStatusCallback;
import com.easemob.redpacketsdk.RedPacketClient;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Hands a signed WeChat Pay order to WeChat. Its result comes back to the app's WeChat pay
 * screen, which tells RedPacketClient's PayStatusCallback; when WeChat can't take the order at
 * all, that callback hears of it here as error -1.
 */
public class SignedPayRequester {

    private final Context context;

    public SignedPayRequester(Context context) {
        this.context = context;
    }

    public void pay(Map<String, String> order) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, order.get("appId"));
        api.registerApp(order.get("appId"));
        PayReq req = new PayReq();
        req.appId = order.get("appId");
        req.partnerId = order.get("partnerId");
        req.prepayId = order.get("prepayId");
        req.nonceStr = order.get("nonceStr");
        req.timeStamp = order.get("timeStamp");
        req.packageValue = order.get("packageValue");
        req.sign = order.get("sign");
        if (!api.sendReq(req)) {
            PayStatusCallback callback = RedPacketClient.getInstance().getPayStatusCallback();
            if (callback != null) {
                callback.onPayError(-1);
            }
        }
    }
}
