/*
 * Fills the seven view fields of a search result row holder, covering head image, name, two gender
 * labels, two identity badges and an address, from an inflated row through the ButterKnife Finder.
 * unbind clears the same fields and then drops the holder. The constructor must run first, and
 * unbind may run only once, since a second call finds a null holder and throws.
 */
package com.obnevia.ymi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;
import com.obnevia.ymi.util.CircleImageView;

public class SearchResultViewHolderBinding<T extends SearchResultAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public SearchResultViewHolderBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The head image must be a CircleImageView, not a plain ImageView, or this required lookup
        // throws.
        target.imgHead = finder.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", CircleImageView.class);
        target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvNv = finder.findRequiredViewAsType(source, R.id.tv_nv, "field 'tvNv'", TextView.class);
        target.tvNan = finder.findRequiredViewAsType(source, R.id.tv_nan, "field 'tvNan'", TextView.class);
        target.ivIdentity = finder.findRequiredViewAsType(source, R.id.iv_identity, "field 'ivIdentity'", ImageView.class);
        target.ivStudentindentity = finder.findRequiredViewAsType(source, R.id.iv_studentindentity, "field 'ivStudentindentity'", ImageView.class);
        target.tvAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Only a binder that has not yet been unbound passes this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgHead = null;
        target.tvName = null;
        target.tvNv = null;
        target.tvNan = null;
        target.ivIdentity = null;
        target.ivStudentindentity = null;
        target.tvAddress = null;

        // Nulling the holder after its fields makes any repeat call fail the check above.
        this.target = null;
    }
}
