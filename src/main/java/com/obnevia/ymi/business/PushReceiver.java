package com.obnevia.ymi.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

import com.obnevia.ymi.AppContext;

/**
 * Takes the pushes the JPush client hands on. A message is passed to Mainpage's receiver (MESSAGE_RECEIVED_ACTION,
 * with the message and its extras) while Mainpage is in front; an opened notification opens its notices page, the
 * order notices when its extras name an order (oid), else the system notices, with PushTitle, PushContent and
 * PushJSON (the extras, {oid, msgtime}).
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            if (Mainpage.foreground) {
                Intent message = new Intent(Mainpage.MESSAGE_RECEIVED_ACTION).setPackage(context.getPackageName());
                message.putExtra(Mainpage.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
                if (!TextUtils.isEmpty(extras)) {
                    message.putExtra(Mainpage.KEY_EXTRAS, extras);
                }
                context.sendBroadcast(message, AppContext.BROADCAST_PERMISSION);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String oid = "";
            try {
                oid = new JSONObject(extras).optString("oid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent page = new Intent(context, oid.isEmpty() ? SystemNotifyPage.class : OrderNotifyPage.class);
            page.putExtra("PushTitle", intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            page.putExtra("PushContent", intent.getStringExtra(JPushInterface.EXTRA_ALERT));
            page.putExtra("PushJSON", extras);
            page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(page);
        }
    }
}
