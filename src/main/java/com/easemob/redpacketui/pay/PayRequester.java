/*
 * Runs Alipay's blocking payV2 on a new background thread, then posts the outcome through a
 * Handler bound to the main looper, so the callback always runs on the UI thread.
 */
package com.easemob.redpacketui.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands an Alipay order to the Alipay SDK and tells the callback how it ended: paid (status
 * 9000), cancelled by the user (6001, error -2) or failed (error -1).
 */
public class PayRequester {

    public interface PayResultCallback {
        void onAlipayPaid();

        void onPayError(int errorCode);
    }

    private final Context context;
    private final PayResultCallback callback;

    public PayRequester(Context context, PayResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void pay(final String orderInfo) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // context must be an Activity, or this cast throws ClassCastException on the
                // background thread.
                Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
                // A null result leaves status null, which is reported as error -1.
                final String status = result == null ? null : result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(status, "9000")) {
                            callback.onAlipayPaid();
                        } else {
                            // Only 6001 maps to -2; every other status except 9000, null included,
                            // maps to -1.
                            callback.onPayError(TextUtils.equals(status, "6001") ? -2 : -1);
                        }
                    }
                });
            }
        }).start();
    }
}
