/*
 * Wires the location-picking screen to its activity. The constructor looks up the map, the search
 * box and the address list by resource id and stores them in the target's fields. It then hooks
 * the back, confirm and search views to the target's single onViewClicked handler, which tells
 * them apart by the view passed in. unbind undoes all of this and may run only once per binder; a
 * second call throws IllegalStateException.
 */
package com.obnevia.ymi.business;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.amap.api.maps2d.MapView;
import com.obnevia.ymi.R;
import com.obnevia.ymi.view.MyListView;

/**
 * 选择位置页面的Binder
 */
public class ChooseLocationBinder<T extends ChooseLocationActivity> implements Unbinder {
    /**
     * Holds the activity from construction until unbind; once it is null, the bindings count as
     * cleared.
     */
    protected T target;
    private View backView;
    private View confirmView;
    private View searchView;

    public ChooseLocationBinder(final T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a MapView; the
        // quoted text only names the field in that error.
        target.mMapView = finder.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
        target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.LvAddress = finder.findRequiredViewAsType(source, R.id.Lv_address, "field 'LvAddress'", MyListView.class);
        backView = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the
        // main thread, so a quick double tap runs onViewClicked once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        confirmView = finder.findRequiredView(source, R.id.tv_wancheng, "method 'onViewClicked'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        searchView = finder.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
        searchView.setOnClickListener(new DebouncingOnClickListener() {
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
        target.mMapView = null;
        target.etSearch = null;
        target.LvAddress = null;
        // Each listener is detached before its view reference is dropped, so the views stop
        // calling into the target after unbind.
        backView.setOnClickListener(null);
        backView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        this.target = null;
    }
}
