/*
 * ButterKnife view binder for the attention list's row holder: bind passes the holder, finder and
 * source to MyAttentionViewHolderUnbinder and returns it as the Unbinder.
 */
package com.obnevia.ymi.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds the views of {@link MyAttentionAdatper.ViewHolder}.
 */
public final class MyAttentionAdatper$ViewHolder_ViewBinder implements ViewBinder<MyAttentionAdatper.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MyAttentionAdatper.ViewHolder target, Object source) {
    return new MyAttentionViewHolderUnbinder<>(target, finder, source);
  }
}
