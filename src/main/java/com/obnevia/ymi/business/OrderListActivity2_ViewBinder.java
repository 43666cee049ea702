/*
 * Lets ButterKnife bind an OrderListActivity2 by returning a new OrderListActivity2Binder built
 * from the target, finder and source.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderListActivity2_ViewBinder implements ViewBinder<OrderListActivity2> {
  @Override public Unbinder bind(Finder finder, OrderListActivity2 target, Object source) {
    return new OrderListActivity2Binder<>(target, finder, source);
  }
}
