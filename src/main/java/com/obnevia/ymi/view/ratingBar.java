/*
 * A RatingBar fixed at five stars that moves only in whole steps; both constructors set this up
 * through the two-argument one.
 */
package com.obnevia.ymi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分星条：5 颗星，整星评分。
 */
public class ratingBar extends RatingBar {

    public ratingBar(Context context) {
        this(context, null);
    }

    public ratingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(5);
        setStepSize(1f);
    }
}
