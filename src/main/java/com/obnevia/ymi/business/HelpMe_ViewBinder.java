/*
 * ButterKnife ViewBinder for HelpMe: bind builds a HelpMeBinder with target, finder and source,
 * and returns it as the Unbinder.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HelpMe_ViewBinder implements ViewBinder<HelpMe> {
  @Override public Unbinder bind(Finder finder, HelpMe target, Object source) {
    return new HelpMeBinder<>(target, finder, source);
  }
}
