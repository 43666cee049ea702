/*
 * Fills the three view fields of an address result row holder from an inflated row through the
 * ButterKnife Finder, and clears them again in unbind. unbind may run once per binding, since
 * afterwards the stored holder is null and a second call throws.
 */
package com.obnevia.ymi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

public class SearchAddressViewHolderBinding<T extends SearchAddressAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public SearchAddressViewHolderBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each required lookup throws if the id is missing from the searched source or the view
        // has the wrong class.
        target.tvLocation1 = finder.findRequiredViewAsType(source, R.id.tv_location1, "field 'tvLocation1'", TextView.class);
        target.ivChoose = finder.findRequiredViewAsType(source, R.id.iv_choose, "field 'ivChoose'", ImageView.class);
        target.tvLocation2 = finder.findRequiredViewAsType(source, R.id.tv_location2, "field 'tvLocation2'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null holder means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvLocation1 = null;
        target.ivChoose = null;
        target.tvLocation2 = null;

        this.target = null;
    }
}
