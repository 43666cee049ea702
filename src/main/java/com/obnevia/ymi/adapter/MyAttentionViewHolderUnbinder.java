/*
 * At construction, looks up the seven views of a MyAttentionAdatper row and stores each in the
 * holder: the head picture, the name, tvNan, tvNv, ivIdentity, ivStudentindentity and the address.
 * unbind nulls each field in turn, then the holder reference. A second unbind throws because that
 * reference is gone.
 */
package com.obnevia.ymi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;
import com.obnevia.ymi.util.CircleImageView;

/**
 * Binds the seven views of a MyAttentionAdatper.ViewHolder (item_myattention).
 */
public class MyAttentionViewHolderUnbinder<T extends MyAttentionAdatper.ViewHolder> implements Unbinder {
    protected T target;

    public MyAttentionViewHolderUnbinder(T target, Finder finder, Object source) {
        this.target = target;
        // The head picture is the app's CircleImageView, so the layout's img_head view must be of
        // that class or the lookup fails.
        target.imgHead = finder.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", CircleImageView.class);
        target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvNan = finder.findRequiredViewAsType(source, R.id.tv_nan, "field 'tvNan'", TextView.class);
        target.tvNv = finder.findRequiredViewAsType(source, R.id.tv_nv, "field 'tvNv'", TextView.class);
        target.ivIdentity = finder.findRequiredViewAsType(source, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
        target.ivStudentindentity = finder.findRequiredViewAsType(source, R.id.iv_studentindentity, "field 'ivStudentindentity'", ImageView.class);
        target.tvAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Stops a second unbind from running on a holder that was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.imgHead = null;
        target.tvName = null;
        target.tvNan = null;
        target.tvNv = null;
        target.ivIdentity = null;
        target.ivStudentindentity = null;
        target.tvAddress = null;
        // Dropping the holder lets it be collected along with its views, and makes a repeat call
        // fail the check above.
        this.target = null;
    }
}
