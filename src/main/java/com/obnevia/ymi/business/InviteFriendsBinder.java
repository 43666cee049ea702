/*
 * Fills the target's wvInvitefriend field with the WebView found under its resource id and clears
 * it again on unbind; it sets no click bindings.
 */
package com.obnevia.ymi.business;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

/**
 * 邀请好友的Binder
 */

public class InviteFriendsBinder<T extends InviteFrendsActivity> implements Unbinder {
    protected T target;

    public InviteFriendsBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.wvInvitefriend = finder.findRequiredViewAsType(source, R.id.wv_invitefriend, "field 'wvInvitefriend'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.wvInvitefriend = null;

        this.target = null;
    }
}
