/*
 * Binds the feedback text field of the target activity and sends debounced clicks on the tv_commit
 * view to its no-argument handler. unbind clears the field and the listener and refuses a second
 * call.
 */
package com.obnevia.ymi.business;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

public class UserFeedBackBinding<T extends UserFeedBackActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener, without which the view would keep referring to the
   * activity.
   */
  private View commitClickView;

  public UserFeedBackBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.etFeedback = finder.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
    View view = finder.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
    commitClickView = view;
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

    target.etFeedback = null;

    commitClickView.setOnClickListener(null);
    commitClickView = null;

    this.target = null;
  }
}
