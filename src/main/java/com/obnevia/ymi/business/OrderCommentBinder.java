/*
 * Binds the order review screen: five views go into the target's fields, and the rating bar and
 * the ll_isniming view forward clicks to the target's onViewClicked. The rating bar is both a
 * field and a click source, so it is found once and then cast. unbind clears the fields, detaches
 * both listeners and can run only once.
 */
package com.obnevia.ymi.business;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;
import com.obnevia.ymi.view.ratingBar;

/**
 * 订单评价界面的Binder
 */

public class OrderCommentBinder<T extends OrderCommentActivity> implements Unbinder {
    protected T target;
    private View gradeView;
    private View anonymousView;

    public OrderCommentBinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.ivImg = finder.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
        // The raw view is kept in gradeView so that unbind can still detach its listener after
        // target.commentGrade is cleared.
        gradeView = finder.findRequiredView(source, R.id.comment_grade, "field 'commentGrade' and method 'onViewClicked'");
        // castView only type-checks the view already found, so no second lookup is needed; it
        // throws if the view is not a ratingBar.
        target.commentGrade = finder.castView(gradeView, R.id.comment_grade, "field 'commentGrade'", ratingBar.class);
        gradeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.etComment = finder.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
        target.tvNiming = finder.findRequiredViewAsType(source, R.id.tv_niming, "field 'tvNiming'", TextView.class);
        target.ivIsniming = finder.findRequiredViewAsType(source, R.id.iv_isniming, "field 'ivIsniming'", ImageView.class);
        // Clicks are taken from the ll_isniming view, while tvNiming and ivIsniming are bound only
        // as fields.
        anonymousView = finder.findRequiredView(source, R.id.ll_isniming, "method 'onViewClicked'");
        anonymousView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivImg = null;
        target.commentGrade = null;
        target.etComment = null;
        target.tvNiming = null;
        target.ivIsniming = null;

        gradeView.setOnClickListener(null);
        gradeView = null;
        anonymousView.setOnClickListener(null);
        anonymousView = null;

        this.target = null;
    }
}
