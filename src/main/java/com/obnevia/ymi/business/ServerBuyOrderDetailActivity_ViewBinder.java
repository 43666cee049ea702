/*
 * ButterKnife ViewBinder for the detail activity: bind passes target, finder and source to
 * ServerBuyOrderDetailBinding and returns it as the Unbinder.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ServerBuyOrderDetailActivity_ViewBinder implements ViewBinder<ServerBuyOrderDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, ServerBuyOrderDetailActivity target, Object source) {
    return new ServerBuyOrderDetailBinding<>(target, finder, source);
  }
}
