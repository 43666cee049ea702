/*
 * Lets ButterKnife bind a ChooseBankCardActivity by building a ChooseBankCardActivity_Unbinder
 * from the target, finder and source.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChooseBankCardActivity_ViewBinder implements ViewBinder<ChooseBankCardActivity> {
  @Override
  public Unbinder bind(Finder finder, ChooseBankCardActivity target, Object source) {
    return new ChooseBankCardActivity_Unbinder<>(target, finder, source);
  }
}
