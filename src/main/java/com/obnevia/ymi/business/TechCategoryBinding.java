/*
 * Binds the target activity's grid view and sends debounced clicks on the iv_back view to its
 * no-argument handler. unbind nulls the field, detaches the listener and releases the target, and
 * it throws if called a second time.
 */
package com.obnevia.ymi.business;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;
import com.obnevia.ymi.view.MyGridView;

public class TechCategoryBinding<T extends TechCategoryActivity> implements Unbinder {
  protected T target;

  /**
   * Needed only by unbind, because the back view is not stored on the target.
   */
  private View backClickView;

  public TechCategoryBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.typeGrid = finder.findRequiredViewAsType(source, R.id.type_grid, "field 'typeGrid'", MyGridView.class);
    View view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.typeGrid = null;

    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
