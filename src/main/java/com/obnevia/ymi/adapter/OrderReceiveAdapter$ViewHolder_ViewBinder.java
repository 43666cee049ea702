/*
 * Butter Knife view binder for OrderReceiveAdapter.ViewHolder: bind passes the target, finder and
 * source to OrderReceiveViewHolderBinding and returns that object as the Unbinder.
 */
package com.obnevia.ymi.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderReceiveAdapter$ViewHolder_ViewBinder
  implements ViewBinder<OrderReceiveAdapter.ViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, OrderReceiveAdapter.ViewHolder target, Object source)
  {
    return new OrderReceiveViewHolderBinding<>(target, finder, source);
  }
}
