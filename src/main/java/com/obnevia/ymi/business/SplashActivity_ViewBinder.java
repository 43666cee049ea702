/*
 * Lets ButterKnife bind SplashActivity by passing the target, finder and source to a new
 * SplashBinding, which is returned as the Unbinder.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;

public final class SplashActivity_ViewBinder implements butterknife.internal.ViewBinder<com.obnevia.ymi.business.SplashActivity> {
    @Override
    public Unbinder bind(butterknife.internal.Finder finder, com.obnevia.ymi.business.SplashActivity target, Object source) {
        return new SplashBinding<>(target, finder, source);
    }
}
