/*
 * Connects AboutUsActivity's tvVersioncode field to the tv_versioncode TextView when constructed,
 * and clears it again in unbind; unbind also drops target, so a second unbind call throws
 * IllegalStateException.
 */
package com.obnevia.ymi.business;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

public class AboutUsActivity_Unbinder<T extends AboutUsActivity> implements Unbinder {
  protected T target;

  public AboutUsActivity_Unbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.tvVersioncode = finder.findRequiredViewAsType(source, R.id.tv_versioncode, "field 'tvVersioncode'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVersioncode = null;

    this.target = null;
  }
}
