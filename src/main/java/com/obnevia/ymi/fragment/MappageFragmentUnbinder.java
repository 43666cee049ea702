/*
 * Holds the fragment's title-view binding: the constructor looks up tv_title into tvTitle, and
 * unbind clears the field and the target.
 */
package com.obnevia.ymi.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

public class MappageFragmentUnbinder<T extends MappageFragment> implements Unbinder {
  protected T target;

  public MappageFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;

    this.target = null;
  }
}
