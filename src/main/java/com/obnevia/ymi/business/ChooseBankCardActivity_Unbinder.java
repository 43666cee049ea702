/*
 * Binds ChooseBankCardActivity's lvBankcard field to the lv_bankcard MyListView and sends taps on
 * ll_addbackcard to its onViewClicked through a debouncing listener. The clicked view is kept in
 * addBankCardView so unbind can detach the listener before nulling the field and target; after
 * that, another unbind call throws IllegalStateException.
 */
package com.obnevia.ymi.business;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;
import com.obnevia.ymi.view.MyListView;

public class ChooseBankCardActivity_Unbinder<T extends ChooseBankCardActivity> implements Unbinder {
  protected T target;

  private View addBankCardView;

  public ChooseBankCardActivity_Unbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.lvBankcard = finder.findRequiredViewAsType(source, R.id.lv_bankcard, "field 'lvBankcard'", MyListView.class);
    view = finder.findRequiredView(source, R.id.ll_addbackcard, "method 'onViewClicked'");
    addBankCardView = view;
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

    target.lvBankcard = null;

    addBankCardView.setOnClickListener(null);
    addBankCardView = null;

    this.target = null;
  }
}
