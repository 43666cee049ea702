/*
 * Binds the single category CheckBox of a category row holder through the ButterKnife Finder and
 * clears it in unbind, which throws if called a second time.
 */
package com.obnevia.ymi.adapter;

import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

public class TechCategoryViewHolderBinding<T extends TechCategoryAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public TechCategoryViewHolderBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The lookup throws unless the found view is a CheckBox.
        target.typeText = finder.findRequiredViewAsType(source, R.id.type_text, "field 'typeText'", CheckBox.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After one unbind the holder is null, so this throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.typeText = null;

        this.target = null;
    }
}
