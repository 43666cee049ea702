/*
 * Hands ButterKnife's bind request for the HorizontalAdapter1 row holder to a
 * HorizontalAdapter1ViewHolderUnbinder built from the target, finder and source.
 */
package com.obnevia.ymi.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HorizontalAdapter1$ViewHolder_ViewBinder implements ViewBinder<HorizontalAdapter1.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, final HorizontalAdapter1.ViewHolder target, Object source) {
    return new HorizontalAdapter1ViewHolderUnbinder<>(target, finder, source);
  }
}
