/*
 * Lets ButterKnife bind a ChooseLocationActivity by returning a ChooseLocationBinder built from
 * the target, finder and source.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChooseLocationActivity_ViewBinder implements ViewBinder<ChooseLocationActivity> {
  @Override
  public Unbinder bind(Finder finder, ChooseLocationActivity target, Object source) {
    return new ChooseLocationBinder<>(target, finder, source);
  }
}
