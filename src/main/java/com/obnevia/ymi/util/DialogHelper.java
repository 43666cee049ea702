/*
 * Builds three styled dialogs from layout resources and wires chosen views through one shared
 * click handler. Each factory inflates its layout, fills in texts, then passes the ids of its
 * clickable views to create. A click dismisses the dialog and then calls listener.dispatch with
 * the clicked view's id, so the listener tells buttons apart by id. Dialogs are returned unshown.
 */
package com.obnevia.ymi.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnevia.ymi.R;
import com.obnevia.ymi.maphelper.MapEventListener;

/**
 * 通用弹窗。按钮点击关闭弹窗，并以按钮的 id (R.id.confirm / R.id.cancel、分享项的 id) 调用 listener.dispatch。
 */
public class DialogHelper {

    /**
     * 标题、内容和两个按钮的弹窗：confirmText 在 R.id.confirm 上，cancelText 在 R.id.cancel 上。
     */
    public static Dialog createConfirmDialog(Context context, String title, String message,
                                             String confirmText, String cancelText, MapEventListener listener) {
        // Inflated with a null parent, so the root's layout params are dropped and the dialog
        // sizes the content.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        ((TextView) layout.findViewById(R.id.title)).setText(title);
        ((TextView) layout.findViewById(R.id.message)).setText(message);
        ((TextView) layout.findViewById(R.id.confirm)).setText(confirmText);
        ((TextView) layout.findViewById(R.id.cancel)).setText(cancelText);
        return create(context, layout, listener, R.id.confirm, R.id.cancel);
    }

    /**
     * 只有一个"确定"按钮的提示弹窗。
     */
    public static Dialog createTipDialog(Context context, String title, String message) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        ((TextView) layout.findViewById(R.id.title)).setText(title);
        ((TextView) layout.findViewById(R.id.message)).setText(message);
        // A fresh listener is passed because create calls dispatch on every click, and the tip has
        // no caller to notify.
        return create(context, layout, new MapEventListener(), R.id.confirm);
    }

    /**
     * 分享面板：微信好友、朋友圈、新浪微博、QQ好友、QQ空间和举报。
     */
    public static Dialog createShareDialog(Context context, MapEventListener listener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        return create(context, layout, listener, R.id.ll_wx_friend, R.id.ll_wx_friends, R.id.ll_sina_wb,
                R.id.ll_qq_friend, R.id.ll_qq_friends, R.id.report);
    }

    /**
     * Every listed id must exist in the layout, or setting its listener would throw. Views not
     * listed get no click handling here.
     */
    private static Dialog create(Context context, View layout, final MapEventListener listener, int... buttonIds) {
        final Dialog dialog = new Dialog(context, R.style.noDialogTheme);
        dialog.setContentView(layout);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before dispatch, so a listener that opens another dialog
                // does so after this one is gone.
                dialog.dismiss();
                listener.dispatch(v.getId());
            }
        };
        for (int id : buttonIds) {
            layout.findViewById(id).setOnClickListener(onClick);
        }
        return dialog;
    }
}
