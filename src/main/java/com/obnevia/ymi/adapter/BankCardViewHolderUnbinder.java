/*
 * At construction, fills the holder's three TextView fields from the row view.
 * findRequiredViewAsType fails when a view id is missing. unbind nulls those fields and then drops
 * the holder reference.
 */
package com.obnevia.ymi.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

/**
 * Binds the bank name, card type and card number views of a BankCardAdapter.ViewHolder. unbind may
 * run only once; a second call throws.
 */
public class BankCardViewHolderUnbinder<T extends BankCardAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public BankCardViewHolderUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        target.tvBankname = finder.findRequiredViewAsType(source, R.id.tv_bankname, "field 'tvBankname'", TextView.class);
        target.tvCardsort = finder.findRequiredViewAsType(source, R.id.tv_cardsort, "field 'tvCardsort'", TextView.class);
        target.tvCardcode = finder.findRequiredViewAsType(source, R.id.tv_cardcode, "field 'tvCardcode'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvBankname = null;
        target.tvCardsort = null;
        target.tvCardcode = null;

        // Clearing target releases the holder and makes the check above fail on a repeat call.
        this.target = null;
    }
}
