/*
 * Gives ButterKnife a ViewBinder for ServerBuyAdapter.ViewHolder. Each bind call builds a
 * ServerBuyViewHolderBinding from the target holder, finder and source, and returns it as the
 * Unbinder.
 */
package com.obnevia.ymi.adapter;

import butterknife.Unbinder;

public final class ServerBuyAdapter$ViewHolder_ViewBinder implements butterknife.internal.ViewBinder<ServerBuyAdapter.ViewHolder> {
    @Override
    public Unbinder bind(butterknife.internal.Finder finder, ServerBuyAdapter.ViewHolder target, Object source) {
        return new ServerBuyViewHolderBinding<>(target, finder, source);
    }
}
