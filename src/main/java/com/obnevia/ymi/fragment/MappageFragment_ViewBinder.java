/*
 * ButterKnife's binder for MappageFragment: bind builds an unbinder that fills tvTitle at once and
 * is returned for later unbinding.
 */
package com.obnevia.ymi.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MappageFragment_ViewBinder implements ViewBinder<MappageFragment> {
  @Override public Unbinder bind(Finder finder, MappageFragment target, Object source) {
    return new MappageFragmentUnbinder<>(target, finder, source);
  }
}
