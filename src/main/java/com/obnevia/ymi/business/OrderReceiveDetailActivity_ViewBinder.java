/*
 * Gives ButterKnife a binder for OrderReceiveDetailActivity: each bind call builds an
 * OrderReceiveDetailBinding from the target, finder and source and returns it as the Unbinder.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderReceiveDetailActivity_ViewBinder implements ViewBinder<OrderReceiveDetailActivity> {

    @Override
    public Unbinder bind(Finder finder, OrderReceiveDetailActivity target, Object source) {
        return new OrderReceiveDetailBinding<>(target,finder, source);
    }

}
