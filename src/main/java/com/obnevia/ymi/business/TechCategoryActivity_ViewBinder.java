/*
 * Lets ButterKnife bind TechCategoryActivity by passing the target, finder and source to a new
 * TechCategoryBinding, returned as the Unbinder.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;

public final class TechCategoryActivity_ViewBinder implements butterknife.internal.ViewBinder<com.obnevia.ymi.business.TechCategoryActivity> {
    @Override
    public Unbinder bind(butterknife.internal.Finder finder, com.obnevia.ymi.business.TechCategoryActivity target, Object source) {
        return new TechCategoryBinding<>(target, finder, source);
    }
}
