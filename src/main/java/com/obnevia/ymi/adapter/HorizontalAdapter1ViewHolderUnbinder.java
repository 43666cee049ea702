/*
 * At construction, takes the holder's btSelect RadioButton from the row view. unbind clears it
 * together with the holder reference, and a second unbind throws.
 */
package com.obnevia.ymi.adapter;

import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

/**
 * Binds the label button of a HorizontalAdapter1.ViewHolder.
 */
public class HorizontalAdapter1ViewHolderUnbinder<T extends HorizontalAdapter1.ViewHolder> implements Unbinder {
    protected T target;

    public HorizontalAdapter1ViewHolderUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        target.btSelect = finder.findRequiredViewAsType(source, R.id.bt_select, "field 'btSelect'", RadioButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btSelect = null;

        this.target = null;
    }
}
