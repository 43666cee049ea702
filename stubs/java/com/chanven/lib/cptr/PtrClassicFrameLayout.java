// Stand-in for cptr's PtrClassicFrameLayout (com.chanven.lib.cptr), which no registry serves: the
// pull-to-refresh frame the layouts name, with PtrFrameLayout's text header.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
