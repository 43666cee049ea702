/*
 * Binds a search layout's text field, result list, pull-to-refresh frame and empty-state layout
 * into the target activity, and routes clicks on the tv_sure view to the activity's no-argument
 * handler. unbind reverses all of this and can be called only once.
 */
package com.obnevia.ymi.business;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.obnevia.ymi.R;

public class SearchBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener, because this view has no field on the
   * target.
   */
  private View searchClickView;

  public SearchBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.searchresultListview = finder.findRequiredViewAsType(source, R.id.searchresult_listview, "field 'searchresultListview'", ListView.class);
    target.ptrClassicFrameLayout = finder.findRequiredViewAsType(source, R.id.test_list_view_frame, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
    target.null_information_layout = finder.findRequiredViewAsType(source, R.id.ll_nullinformation, "field 'null_information_layout'", LinearLayout.class);
    View view = finder.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    searchClickView = view;
    // The handler takes no argument, so the clicked view is not passed on, and rapid repeat clicks
    // are dropped by the debouncing listener.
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
    // A second unbind throws here, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSearch = null;
    target.searchresultListview = null;
    target.ptrClassicFrameLayout = null;
    target.null_information_layout = null;

    // Detaching the listener releases the anonymous class's hold on the activity.
    searchClickView.setOnClickListener(null);
    searchClickView = null;

    this.target = null;
  }
}
