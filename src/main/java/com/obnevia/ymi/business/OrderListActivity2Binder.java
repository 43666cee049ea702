/*
 * Binds a two-tab order list screen: the ViewPager goes into the target's viewPager field. The bt1
 * and bt2 views forward clicks to the target's onViewClicked, which gets the clicked view to tell
 * them apart. unbind clears the field and both listeners and throws if run twice.
 */
package com.obnevia.ymi.business;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

/**
 * 订单列表界面的Binder
 */

public class OrderListActivity2Binder<T extends OrderListActivity2> implements Unbinder {
    protected T target;
    private View tab1View;
    private View tab2View;

    public OrderListActivity2Binder(final T target, Finder finder, Object source) {
        this.target = target;

        target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        // Tab views are kept only in this binder, not in the target, so that unbind can remove
        // their listeners.
        tab1View = finder.findRequiredView(source, R.id.bt1, "method 'onViewClicked'");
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
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;

        // Each listener is detached before the reference is nulled, so the buttons stop calling
        // the target.
        tab1View.setOnClickListener(null);
        tab1View = null;
        tab2View.setOnClickListener(null);
        tab2View = null;

        this.target = null;
    }
}
