/*
 * Binds the order list screen: the empty-state image, text and layout, the list and its
 * pull-to-refresh frame go into the target's fields. The bt1 and bt2 views forward clicks to the
 * target's onViewClicked with the tapped view. unbind clears the five fields, detaches both
 * listeners and drops target; calling it again throws IllegalStateException.
 */
package com.obnevia.ymi.business;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.obnevia.ymi.R;

/**
 * 订单列表界面的Binder
 */

public class OrderListBinder<T extends OrderListActivity> implements Unbinder {
    protected T target;
    private View tab1View;
    private View tab2View;

    public OrderListBinder(final T target, Finder finder, Object source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has another type, so the
        // layout must hold all five views.
        target.ivnullimg = finder.findRequiredViewAsType(source, R.id.iv_null_img, "field 'ivnullimg'", ImageView.class);
        target.tvnullinfo = finder.findRequiredViewAsType(source, R.id.tv_null_info, "field 'tvnullinfo'", TextView.class);
        target.null_information_layout = finder.findRequiredViewAsType(source, R.id.null_information_layout, "field 'null_information_layout'", LinearLayout.class);
        target.listView = finder.findRequiredViewAsType(source, R.id.scrollview_listview, "field 'listView'", ListView.class);
        // Uses the same id, test_list_view_frame, as the attention list binder.
        target.ptrClassicFrameLayout = finder.findRequiredViewAsType(source, R.id.test_list_view_frame, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
        tab1View = finder.findRequiredView(source, R.id.bt1, "method 'onViewClicked'");
        // Debounced: clicks that arrive before the listener re-enables itself on the main thread
        // are dropped.
        tab1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        tab2View = finder.findRequiredView(source, R.id.bt2, "method 'onViewClicked'");
        tab2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Takes a local copy of target so the field can be nulled last, after the views are
        // released.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivnullimg = null;
        target.tvnullinfo = null;
        target.null_information_layout = null;
        target.listView = null;
        target.ptrClassicFrameLayout = null;

        tab1View.setOnClickListener(null);
        tab1View = null;
        tab2View.setOnClickListener(null);
        tab2View = null;

        this.target = null;
    }
}
