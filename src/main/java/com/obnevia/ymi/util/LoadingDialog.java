/*
 * Builds a centred spinner with a loading label in code. Instances come only from create.
 */
package com.obnevia.ymi.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnevia.ymi.R;

/**
 * 网络请求时显示的加载框。
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.noDialogTheme);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.color.common_dialog_bg);
        // 16 dp converted to pixels with the screen density, for example 32 px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.common_loading);
        text.setTextColor(context.getResources().getColor(R.color.common_dialog_text));
        layout.addView(text);
        setContentView(layout);
        // Touching outside does not close it, but the back key still can, since cancelable is left
        // unchanged.
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
