/*
 * Routes clicks from the back, help and update views of the help screen to the target's
 * onViewClicked, which receives the clicked view to tell the three apart. No fields of the target
 * are written, so unbind only detaches the three listeners. After unbind the binder is spent, and
 * a second call throws.
 */
package com.obnevia.ymi.business;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;

/**
 * 帮助界面的Binder
 */

public class HelpMeBinder<T extends HelpMe> implements Unbinder {
    protected T target;
    private View backView;
    private View helpView;
    private View updateView;

    public HelpMeBinder(final T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredView throws if the id is not found in source; the quoted text only labels
        // that error.
        backView = finder.findRequiredView(source, R.id.toback, "method 'onViewClicked'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        helpView = finder.findRequiredView(source, R.id.item_help, "method 'onViewClicked'");
        helpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        updateView = finder.findRequiredView(source, R.id.item_gengxing, "method 'onViewClicked'");
        updateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target is how a repeated unbind is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        backView.setOnClickListener(null);
        backView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        updateView.setOnClickListener(null);
        updateView = null;
        target = null;
    }
}
