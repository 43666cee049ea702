/*
 * Hands ButterKnife's bind request for the BankCardAdapter row holder to a
 * BankCardViewHolderUnbinder built from the target, finder and source.
 */
package com.obnevia.ymi.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BankCardAdapter$ViewHolder_ViewBinder implements ViewBinder<BankCardAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, final BankCardAdapter.ViewHolder target, Object source) {
    return new BankCardViewHolderUnbinder<>(target, finder, source);
  }
}
