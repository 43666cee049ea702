/*
 * Hands ButterKnife's bind request for the AnotherTechAdapter row holder to a
 * TechViewHolderUnbinder built from the target, finder and source, and returns it.
 */
package com.obnevia.ymi.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AnotherTechAdapter$ViewHolder_ViewBinder implements ViewBinder<AnotherTechAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, final AnotherTechAdapter.ViewHolder target, Object source) {
    return new TechViewHolderUnbinder<>(target, finder, source);
  }
}
