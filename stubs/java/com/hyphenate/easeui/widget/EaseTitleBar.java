package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * Stand-in for EaseUI's EaseTitleBar (com.hyphenate.easeui.widget): a bar with a title between a left and a right
 * image button. Its children (left_image, title, right_image) come from the layout that holds it.
 */
public class EaseTitleBar extends RelativeLayout {

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setLeftImageResource(int resId) {
        ((ImageView) findViewById(R.id.left_image)).setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        ((ImageView) findViewById(R.id.right_image)).setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        findViewById(R.id.left_image).setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        findViewById(R.id.right_image).setOnClickListener(listener);
    }
}
