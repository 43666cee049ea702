/*
 * ButterKnife ViewBinder for InviteFrendsActivity: bind builds an InviteFriendsBinder with target,
 * finder and source, and returns it as the Unbinder.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InviteFrendsActivity_ViewBinder implements ViewBinder<InviteFrendsActivity> {
  @Override public Unbinder bind(Finder finder, InviteFrendsActivity target, Object source) {
    return new InviteFriendsBinder<>(target, finder, source);
  }
}
