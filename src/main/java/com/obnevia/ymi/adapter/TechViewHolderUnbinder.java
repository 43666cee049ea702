/*
 * At construction, stores the row's two images and its name and price texts in the
 * AnotherTechAdapter holder. unbind reverses this field by field, then forgets the holder so it
 * can run only once.
 */
package com.obnevia.ymi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

/**
 * Binds the four views of an AnotherTechAdapter.ViewHolder (item_anothertech).
 */
public class TechViewHolderUnbinder<T extends AnotherTechAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public TechViewHolderUnbinder(T target, Finder finder, Object source) {
        this.target = target;
        // Each lookup names its field in the message, so a missing view id reports which holder
        // field it was meant for.
        target.ivIsjingpaiorjingcai = finder.findRequiredViewAsType(source, R.id.iv_isjingpaiorjingcai, "field 'ivIsjingpaiorjingcai'", ImageView.class);
        target.ivTech = finder.findRequiredViewAsType(source, R.id.iv_tech, "field 'ivTech'", ImageView.class);
        target.tvTechname = finder.findRequiredViewAsType(source, R.id.tv_techname, "field 'tvTechname'", TextView.class);
        target.tvTechprice = finder.findRequiredViewAsType(source, R.id.tv_techprice, "field 'tvTechprice'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivIsjingpaiorjingcai = null;
        target.ivTech = null;
        target.tvTechname = null;
        target.tvTechprice = null;
        this.target = null;
    }
}
