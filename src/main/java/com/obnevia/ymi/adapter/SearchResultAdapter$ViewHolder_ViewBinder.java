/*
 * Hands ButterKnife binding of SearchResultAdapter.ViewHolder to SearchResultViewHolderBinding and
 * returns its Unbinder to the caller.
 */
package com.obnevia.ymi.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchResultAdapter$ViewHolder_ViewBinder implements ViewBinder<SearchResultAdapter.ViewHolder> {
    @Override
    public Unbinder bind(Finder finder, SearchResultAdapter.ViewHolder target, Object source) {
        return new SearchResultViewHolderBinding<>(target, finder, source);
    }
}
