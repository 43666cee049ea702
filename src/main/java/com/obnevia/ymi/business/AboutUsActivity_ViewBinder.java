/*
 * Supplies ButterKnife's binder for AboutUsActivity. Each call to bind creates a new
 * AboutUsActivity_Unbinder for the target and returns it as the Unbinder.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutUsActivity_ViewBinder implements ViewBinder<AboutUsActivity> {
    @Override public Unbinder bind(Finder finder, AboutUsActivity target, Object source) {
        return new AboutUsActivity_Unbinder<>(target, finder, source);
    }
}
