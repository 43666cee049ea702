/*
 * Finds the activity's back arrow, list and skill-name text and stores them in its fields, sending
 * back-arrow taps through a debouncing listener to onViewClicked. The clicked view is also kept
 * here so unbind can remove the listener, not only null the fields; after unbind target is null
 * and a second call throws.
 */
package com.obnevia.ymi.maphelper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;
import com.obnevia.ymi.view.MyListView;

/**
 * Binds MapSalerDetailActivity's views; the back arrow calls onViewClicked.
 */
public class MapSalerDetailActivityBinding<T extends MapSalerDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Held apart from target.ivBack because unbind nulls that field before it detaches the
     * listener.
     */
    private View backView;

    public MapSalerDetailActivityBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        // The debouncing listener lets quick repeated taps reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.listView = finder.findRequiredViewAsType(source, R.id.saler_listview, "field 'listView'", MyListView.class);
        target.tv_techname = finder.findRequiredViewAsType(source, R.id.tv_techname, "field 'tv_techname'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.listView = null;
        target.tv_techname = null;

        // Removing the listener lets the view drop the anonymous class, which holds the activity
        // as target.
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
