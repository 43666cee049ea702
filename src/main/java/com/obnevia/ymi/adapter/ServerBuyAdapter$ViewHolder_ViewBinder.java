package com.obnevia.ymi.adapter;

import butterknife.Unbinder;

/**
 * Hands the binding of ServerBuyAdapter.ViewHolder to ServerBuyViewHolderBinding.
 */
public final class ServerBuyAdapter$ViewHolder_ViewBinder implements butterknife.a.g<ServerBuyAdapter.ViewHolder> {
    @Override
    public Unbinder a(butterknife.a.b_2 finder, ServerBuyAdapter.ViewHolder target, Object source) {
        return new ServerBuyViewHolderBinding<>(target, finder, source);
    }
}
