/*
 * bind builds a UserFeedBackBinding from target, finder and source and returns it as the Unbinder.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserFeedBackActivity_ViewBinder implements ViewBinder<UserFeedBackActivity> {

  @Override
  public Unbinder bind(Finder finder, UserFeedBackActivity target, Object source) {

    return new UserFeedBackBinding<>(target,finder, source);
  }
}
