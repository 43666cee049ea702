/*
 * Hands ButterKnife's bind request for the HorizontalAdapter2 row holder to a
 * HorizontalAdapter2ViewHolderUnbinder built from the target, finder and source.
 */
package com.obnevia.ymi.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HorizontalAdapter2$ViewHolder_ViewBinder implements ViewBinder<HorizontalAdapter2.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, final HorizontalAdapter2.ViewHolder target, Object source) {
    return new HorizontalAdapter2ViewHolderUnbinder<>(target, finder, source);
  }
}
