/*
 * ButterKnife view binder for OrderCommentActivity that hands each bind call to a new
 * OrderCommentBinder, returned as the Unbinder.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderCommentActivity_ViewBinder implements ViewBinder<OrderCommentActivity> {
  @Override
  public Unbinder bind(Finder finder, OrderCommentActivity target, Object source) {
    return new OrderCommentBinder<>(target, finder, source);
  }
}
