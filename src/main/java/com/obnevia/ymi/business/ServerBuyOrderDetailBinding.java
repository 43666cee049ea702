/*
 * Fills the target activity's order detail fields by resource id through the Finder, and wires the
 * tv_copy view so that debounced clicks reach the activity's handler along with the clicked view.
 * Each lookup happens once, when the binding is constructed. unbind then undoes the fields, the
 * listener and the target reference in that order, and it refuses a repeated call.
 */
package com.obnevia.ymi.business;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

public class ServerBuyOrderDetailBinding<T extends ServerBuyOrderDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, and that null marks the binding as cleared.
   */
  protected T target;

  /**
   * Duplicate reference to the tv_copy view, needed because target.tvCopy is nulled before the
   * listener is removed.
   */
  private View copyView;

  public ServerBuyOrderDetailBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, and the quoted field name
    // appears in the message.
    target.tvOrderstate = finder.findRequiredViewAsType(source, R.id.tv_orderstate, "field 'tvOrderstate'", TextView.class);
    target.tvReasontype = finder.findRequiredViewAsType(source, R.id.tv_reasontype, "field 'tvReasontype'", TextView.class);
    target.tvReasondetail = finder.findRequiredViewAsType(source, R.id.tv_reasondetail, "field 'tvReasondetail'", TextView.class);
    target.llReason = finder.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", LinearLayout.class);
    target.imgTechphoto = finder.findRequiredViewAsType(source, R.id.img_head, "field 'imgTechphoto'", ImageView.class);
    target.tvTechname = finder.findRequiredViewAsType(source, R.id.tv_techname, "field 'tvTechname'", TextView.class);
    target.tvTechprice = finder.findRequiredViewAsType(source, R.id.tv_techprice, "field 'tvTechprice'", TextView.class);
    target.tvtechtimelong = finder.findRequiredViewAsType(source, R.id.tv_techtimelong, "field 'tvtechtimelong'", TextView.class);
    target.tvTechpriceonce = finder.findRequiredViewAsType(source, R.id.tv_techpriceonce, "field 'tvTechpriceonce'", TextView.class);
    target.tvOrdertimelong = finder.findRequiredViewAsType(source, R.id.tv_ordertimelong, "field 'tvOrdertimelong'", TextView.class);
    target.tvOrderTotalprice = finder.findRequiredViewAsType(source, R.id.tv_ordertotalprice, "field 'tvOrderTotalprice'", TextView.class);
    target.tvPayway = finder.findRequiredViewAsType(source, R.id.tv_payway, "field 'tvPayway'", TextView.class);
    target.tvOrderRealPay = finder.findRequiredViewAsType(source, R.id.tv_orderrealpay, "field 'tvOrderRealPay'", TextView.class);
    target.llPay = finder.findRequiredViewAsType(source, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
    target.tvOrdercode = finder.findRequiredViewAsType(source, R.id.tv_ordercode, "field 'tvOrdercode'", TextView.class);
    // One lookup feeds both the typed field and the listener, so the view is found once and then
    // cast.
    View view = finder.findRequiredView(source, R.id.tv_copy, "field 'tvCopy' and method 'onViewClicked'");
    target.tvCopy = finder.castView(view, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    copyView = view;
    // Clicks that follow each other too closely are ignored by the debouncing listener, and the
    // others forward the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvOrderbegintime = finder.findRequiredViewAsType(source, R.id.tv_orderbegintime, "field 'tvOrderbegintime'", TextView.class);
    target.tvOrderpaytime = finder.findRequiredViewAsType(source, R.id.tv_orderpaytime, "field 'tvOrderpaytime'", TextView.class);
    target.tvServerbegintime = finder.findRequiredViewAsType(source, R.id.tv_serverbegintime, "field 'tvServerbegintime'", TextView.class);
    target.tvOrderovertime = finder.findRequiredViewAsType(source, R.id.tv_orderovertime, "field 'tvOrderovertime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind, since the first call leaves this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvOrderstate = null;
    target.tvReasontype = null;
    target.tvReasondetail = null;
    target.llReason = null;
    target.imgTechphoto = null;
    target.tvTechname = null;
    target.tvTechprice = null;
    target.tvtechtimelong = null;
    target.tvTechpriceonce = null;
    target.tvOrdertimelong = null;
    target.tvOrderTotalprice = null;
    target.tvPayway = null;
    target.tvOrderRealPay = null;
    target.llPay = null;
    target.tvOrdercode = null;
    target.tvCopy = null;
    target.tvOrderbegintime = null;
    target.tvOrderpaytime = null;
    target.tvServerbegintime = null;
    target.tvOrderovertime = null;

    // Clearing the listener first ends the view's indirect reference to the activity; nulling
    // copyView before this line would make it fail.
    copyView.setOnClickListener(null);
    copyView = null;

    this.target = null;
  }
}
