/*
 * Binds three TextView fields of ApplyMoneySubmitActivity and sends taps on tv_commit to its
 * onViewClicked through a debouncing listener. The constructor does every lookup at once, and
 * unbind reverses it: it nulls the fields, detaches the listener from the kept commitView and
 * drops target, so a second unbind throws IllegalStateException.
 */
package com.obnevia.ymi.business;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

public class ApplyMoneySubmitActivity_Unbinder<T extends ApplyMoneySubmitActivity> implements Unbinder {
  protected T target;

  private View commitView;

  public ApplyMoneySubmitActivity_Unbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvBankname = finder.findRequiredViewAsType(source, R.id.tv_bankname, "field 'tvBankname'", TextView.class);
    target.tvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvCharge = finder.findRequiredViewAsType(source, R.id.tv_charge, "field 'tvCharge'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
    // commitView is kept only so that unbind can remove the click listener it is given here.
    commitView = view;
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

    target.tvBankname = null;
    target.tvMoney = null;
    target.tvCharge = null;

    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
