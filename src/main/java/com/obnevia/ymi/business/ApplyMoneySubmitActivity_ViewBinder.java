/*
 * Supplies ButterKnife's binder for ApplyMoneySubmitActivity. Each call to bind creates a new
 * ApplyMoneySubmitActivity_Unbinder for the target and returns it as the Unbinder.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ApplyMoneySubmitActivity_ViewBinder implements ViewBinder<ApplyMoneySubmitActivity> {
    @Override public Unbinder bind(Finder finder, ApplyMoneySubmitActivity target, Object source) {
        return new ApplyMoneySubmitActivity_Unbinder<>(target, finder, source);
    }
}
