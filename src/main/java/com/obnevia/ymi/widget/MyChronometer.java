/*
 * Behaves as a standard Chronometer except that it reports every window visibility change as
 * visible to the base class.
 */
package com.obnevia.ymi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {
    public MyChronometer(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyChronometer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(final Context context) {
        super(context);
    }
    /**
     * Passing VISIBLE whatever the real value means the base class never sees the window hidden,
     * so hiding the window does not pause its updates.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
    	super.onWindowVisibilityChanged(View.VISIBLE);
    }
	
}
