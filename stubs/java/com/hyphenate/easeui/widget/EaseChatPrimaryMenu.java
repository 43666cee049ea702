package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/**
 * Stand-in for EaseUI's EaseChatPrimaryMenu (com.hyphenate.easeui.widget): the input row of the chat, with the text
 * field (et_sendmessage) and the emoji, more and send buttons that the layout holding it gives (btn_face, btn_more,
 * btn_send). EaseChatInputMenu handles the buttons.
 */
public class EaseChatPrimaryMenu extends LinearLayout {

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText getEditText() {
        return (EditText) findViewById(R.id.et_sendmessage);
    }
}
