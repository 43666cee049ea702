/*
 * A ViewPager whose swipe paging can be switched off at run time. While scrollable is false, it
 * declines to intercept touch events, so it never takes a drag over from its child views.
 */
package com.obnevia.ymi.business;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {

    private boolean scrollable = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // onTouchEvent is not overridden, so touches that reach the pager itself still go to
        // ViewPager even when paging is switched off.
        if (scrollable){
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }
}
