/*
 * Connects ButterKnife's binding of MineRegister to a MineRegisterBinder built from the target,
 * finder and source.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MineRegister_ViewBinder implements ViewBinder<MineRegister> {
  @Override public Unbinder bind(Finder finder, final MineRegister target, Object source) {
    return new MineRegisterBinder<>(target, finder, source);
  }
}
