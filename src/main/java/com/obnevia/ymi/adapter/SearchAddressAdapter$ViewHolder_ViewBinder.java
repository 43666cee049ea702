/*
 * Hands ButterKnife binding of SearchAddressAdapter.ViewHolder to SearchAddressViewHolderBinding
 * and returns its Unbinder to the caller.
 */
package com.obnevia.ymi.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchAddressAdapter$ViewHolder_ViewBinder implements ViewBinder<SearchAddressAdapter.ViewHolder> {
    @Override
    public Unbinder bind(Finder finder, SearchAddressAdapter.ViewHolder target, Object source) {
        return new SearchAddressViewHolderBinding<>(target, finder, source);
    }
}
