/*
 * Shows short toasts in the held context; showError wraps a numeric code in a fixed failure
 * message.
 */
package com.obnevia.ymi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 页面提示：短提示和错误码提示。
 */
public class PageHelper {

    private Context context;

    public PageHelper(Context context) {
        this.context = context;
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** 显示请求返回的错误码，例如地图搜索的 rCode。 */
    public void showError(int errorCode) {
        // The code is appended as decimal text.
        showToast("请求失败，错误码：" + errorCode);
    }
}
