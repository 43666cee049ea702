/*
 * Lets ButterKnife bind an OrderNotPayDetailActivity by returning a new OrderNotPayDetailBinder
 * built from the target, finder and source.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderNotPayDetailActivity_ViewBinder implements ViewBinder<OrderNotPayDetailActivity> {
  @Override public Unbinder bind(Finder finder, OrderNotPayDetailActivity target, Object source) {
    return new OrderNotPayDetailBinder<>(target, finder, source);
  }
}
