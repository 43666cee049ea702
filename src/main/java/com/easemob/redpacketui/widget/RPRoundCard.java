package com.easemob.redpacketui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bank card in the card list: a round-cornered panel in the bank's colour.
 */
public class RPRoundCard extends LinearLayout {

    public RPRoundCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBGColor(null);
    }

    /** The colour as "#RRGGBB"; a missing or unreadable one gives grey. */
    public void setBGColor(String color) {
        int value;
        try {
            value = Color.parseColor(color);
        } catch (RuntimeException e) {
            value = Color.GRAY;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(value);
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
