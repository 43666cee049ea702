/*
 * Inflates the title bar layout into this RelativeLayout and keeps the title, subtitle and left
 * image views it finds there. Screens then change text, colours, visibility and click handling
 * through the setters. The title can also come from the layout's rpTitle attribute, which is read
 * once at construction. The left and right click areas are looked up by id on each call rather
 * than kept in fields.
 */
package com.easemob.redpacketui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.redpacketui.R;

/**
 * The red packet screens' title bar: a back button on the left, the title with the wallet's
 * name under it, and an add button on the right, hidden until a screen shows it. A layout may
 * give the title as rpTitle.
 */
public class RPTitleBar extends RelativeLayout {

    private final TextView titleView;
    private final TextView subTitleView;
    private final ImageView leftImage;

    public RPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // findViewById calls below can only find them after this line.
        LayoutInflater.from(context).inflate(R.layout.rp_widget_title_bar, this);
        titleView = (TextView) findViewById(R.id.rp_title);
        subTitleView = (TextView) findViewById(R.id.rp_sub_title);
        leftImage = (ImageView) findViewById(R.id.rp_left_image);
        // The styled attributes must be recycled after use. A layout without rpTitle yields null
        // here, and the title then shows empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RPTitleBar);
        titleView.setText(a.getString(R.styleable.RPTitleBar_rpTitle));
        a.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setSubTitleVisibility(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    /**
     * Hides or shows the whole left area, so its click target goes away together with the image.
     */
    public void setLeftLayoutVisibility(int visibility) {
        findViewById(R.id.rp_left_layout).setVisibility(visibility);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        findViewById(R.id.rp_left_layout).setOnClickListener(listener);
    }

    public void setRightImageLayoutVisibility(int visibility) {
        findViewById(R.id.rp_right_layout).setVisibility(visibility);
    }

    public void setRightImageLayoutClickListener(OnClickListener listener) {
        findViewById(R.id.rp_right_layout).setOnClickListener(listener);
    }
}
