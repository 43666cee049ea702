/*
 * Looks up the holder's seven views by id once at construction and stores each in the matching
 * holder field; unbind sets those fields back to null and then lets go of the holder.
 * findRequiredViewAsType throws when a view is missing or of another type, naming the quoted field
 * in its message.
 */
package com.obnevia.ymi.maphelper;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnevia.ymi.R;

/**
 * Binds the views of a MapSalerAdapter.ViewHolder.
 */
public class MapSalerAdapterViewHolderBinding<T extends MapSalerAdapter.ViewHolder> implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    public MapSalerAdapterViewHolderBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.ivPic = finder.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", SimpleDraweeView.class);
        target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvNv = finder.findRequiredViewAsType(source, R.id.tv_nv, "field 'tvNv'", TextView.class);
        target.tvNan = finder.findRequiredViewAsType(source, R.id.tv_nan, "field 'tvNan'", TextView.class);
        target.tvJuli = finder.findRequiredViewAsType(source, R.id.tv_juli, "field 'tvJuli'", TextView.class);
        target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvDanshu = finder.findRequiredViewAsType(source, R.id.tv_danshu, "field 'tvDanshu'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivPic = null;
        target.tvName = null;
        target.tvNv = null;
        target.tvNan = null;
        target.tvJuli = null;
        target.tvPrice = null;
        target.tvDanshu = null;

        // Cleared last, so any later unbind meets the null check and throws instead of touching
        // the holder again.
        this.target = null;
    }
}
