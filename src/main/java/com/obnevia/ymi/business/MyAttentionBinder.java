/*
 * Looks up the list, its pull-to-refresh frame and the empty-state layout of the attention list
 * screen, and stores them in the target's fields. unbind nulls the same three fields so the target
 * no longer holds the views. No click listeners are set.
 */
package com.obnevia.ymi.business;

import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.obnevia.ymi.R;

/**
 * 关注列表界面的Binder
 */

public class MyAttentionBinder<T extends MyAttentionActivity> implements Unbinder {
    protected T target;

    public MyAttentionBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.attentionListview = finder.findRequiredViewAsType(source, R.id.attention_listview, "field 'attentionListview'", ListView.class);
        // A view of any other type than PtrClassicFrameLayout under this id makes the lookup
        // throw.
        target.ptrClassicFrameLayout = finder.findRequiredViewAsType(source, R.id.test_list_view_frame, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
        target.null_information_layout = finder.findRequiredViewAsType(source, R.id.ll_nullinformation, "field 'null_information_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.attentionListview = null;
        target.ptrClassicFrameLayout = null;
        target.null_information_layout = null;

        this.target = null;
    }
}
