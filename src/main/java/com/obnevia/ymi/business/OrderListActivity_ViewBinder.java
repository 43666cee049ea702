/*
 * Lets ButterKnife bind an OrderListActivity by returning a new OrderListBinder built from the
 * target, finder and source.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderListActivity_ViewBinder implements ViewBinder<OrderListActivity> {
  @Override public Unbinder bind(Finder finder, OrderListActivity target, Object source) {
    return new OrderListBinder<>(target, finder, source);
  }
}
