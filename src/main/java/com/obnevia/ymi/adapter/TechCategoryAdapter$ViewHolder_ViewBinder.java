/*
 * Gives ButterKnife a ViewBinder for TechCategoryAdapter.ViewHolder. bind builds a
 * TechCategoryViewHolderBinding from the target holder, finder and source, and returns it as the
 * Unbinder.
 */
package com.obnevia.ymi.adapter;

import butterknife.Unbinder;

public final class TechCategoryAdapter$ViewHolder_ViewBinder implements butterknife.internal.ViewBinder<TechCategoryAdapter.ViewHolder> {
    @Override
    public Unbinder bind(butterknife.internal.Finder finder, TechCategoryAdapter.ViewHolder target, Object source) {
        return new TechCategoryViewHolderBinding<>(target, finder, source);
    }
}
