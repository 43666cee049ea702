/*
 * Binds the order detail screen. The constructor stores twenty-three views in the target's fields:
 * mostly TextViews, plus two LinearLayouts, an ImageView and a CheckBox. Only the tv_copy view
 * gets a click listener, which forwards to the target's onViewClicked. unbind nulls every field
 * the constructor set, detaches that listener and may run only once.
 */
package com.obnevia.ymi.business;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

/**
 * 订单详情界面的Binder
 */

public class OrderNotPayDetailBinder<T extends OrderNotPayDetailActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    protected T target;
    /**
     * Held here so that unbind can remove its listener; the target sees the same view as tvCopy.
     */
    private View copyView;

    public OrderNotPayDetailBinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.tvOrderstate = finder.findRequiredViewAsType(source, R.id.tv_orderstate, "field 'tvOrderstate'", TextView.class);
        target.tvReasontype = finder.findRequiredViewAsType(source, R.id.tv_reasontype, "field 'tvReasontype'", TextView.class);
        target.tvReasondetail = finder.findRequiredViewAsType(source, R.id.tv_reasondetail, "field 'tvReasondetail'", TextView.class);
        target.llReason = finder.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", LinearLayout.class);
        // The id img_head differs from the field name imgTechphoto; the lookup follows the id.
        target.imgTechphoto = finder.findRequiredViewAsType(source, R.id.img_head, "field 'imgTechphoto'", ImageView.class);
        target.tvTechname = finder.findRequiredViewAsType(source, R.id.tv_techname, "field 'tvTechname'", TextView.class);
        target.tvTechprice = finder.findRequiredViewAsType(source, R.id.tv_techprice, "field 'tvTechprice'", TextView.class);
        target.tvtechtimelong = finder.findRequiredViewAsType(source, R.id.tv_techtimelong, "field 'tvtechtimelong'", TextView.class);
        target.tvTechpriceonce = finder.findRequiredViewAsType(source, R.id.tv_techpriceonce, "field 'tvTechpriceonce'", TextView.class);
        target.tvOrdertimelong = finder.findRequiredViewAsType(source, R.id.tv_ordertimelong, "field 'tvOrdertimelong'", TextView.class);
        // etTechpriceonce and etOrdertimelong are bound as TextView, so any TextView subclass
        // under these ids passes the type check.
        target.etTechpriceonce = finder.findRequiredViewAsType(source, R.id.et_techpriceonce, "field 'etTechpriceonce'", TextView.class);
        target.etOrdertimelong = finder.findRequiredViewAsType(source, R.id.et_ordertimelong, "field 'etOrdertimelong'", TextView.class);
        target.tvOrderTotalprice = finder.findRequiredViewAsType(source, R.id.tv_ordertotalprice, "field 'tvOrderTotalprice'", TextView.class);
        target.tvPayway = finder.findRequiredViewAsType(source, R.id.tv_payway, "field 'tvPayway'", TextView.class);
        target.tvOrderRealPay = finder.findRequiredViewAsType(source, R.id.tv_orderrealpay, "field 'tvOrderRealPay'", TextView.class);
        // Must be a CheckBox, or the lookup throws.
        target.cb_orderchange = finder.findRequiredViewAsType(source, R.id.cb_orderchange, "field 'cb_orderchange'", CheckBox.class);
        target.llPay = finder.findRequiredViewAsType(source, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
        target.tvOrdercode = finder.findRequiredViewAsType(source, R.id.tv_ordercode, "field 'tvOrdercode'", TextView.class);
        // The quoted text names both the field and the click method, so the error for a missing
        // view covers both uses.
        copyView = finder.findRequiredView(source, R.id.tv_copy, "field 'tvCopy' and method 'onViewClicked'");
        // castView checks the type of the view already found rather than searching again.
        target.tvCopy = finder.castView(copyView, R.id.tv_copy, "field 'tvCopy'", TextView.class);
        copyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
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
        // Throws on a second unbind, because the first one cleared target.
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
        target.etTechpriceonce = null;
        target.etOrdertimelong = null;
        target.tvOrderTotalprice = null;
        target.tvPayway = null;
        target.tvOrderRealPay = null;
        target.cb_orderchange = null;
        target.llPay = null;
        target.tvOrdercode = null;
        target.tvCopy = null;
        target.tvOrderbegintime = null;
        target.tvOrderpaytime = null;
        target.tvServerbegintime = null;
        target.tvOrderovertime = null;

        // The listener is removed through the retained copyView, since target.tvCopy has already
        // been nulled.
        copyView.setOnClickListener(null);
        copyView = null;

        this.target = null;
    }
}
