/*
 * Hooks the back view of the password-recovery screen to the target's no-argument onViewClicked.
 * unbind removes that hook and throws if it is called a second time.
 */
package com.obnevia.ymi.business;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

/**
 * 忘记密码界面的Binder
 */

public class FindPasswordBinder<T extends FindPassword> implements Unbinder {
    protected T target;
    private View backView;

    public FindPasswordBinder(final T target, Finder finder, Object source) {
        this.target = target;

        backView = finder.findRequiredView(source, R.id.toback, "method 'onViewClicked'");
        // Debounced, so a rapid double tap does not run the handler twice.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        backView.setOnClickListener(null);
        backView = null;
        target = null;
    }
}
