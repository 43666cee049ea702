/*
 * Connects the view fields of an order row holder to the widgets of an inflated row, and later
 * clears them. The constructor looks up twenty-five views by resource id through the ButterKnife
 * Finder and writes each one into the matching field of the holder. unbind sets those same fields
 * back to null and drops the holder. Calls must come in that order, and unbind may run only once,
 * because a second call finds no holder and throws.
 */
package com.obnevia.ymi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;
import com.obnevia.ymi.util.CircleImageView;

/**
 * T may be the adapter's ViewHolder or any subclass of it, so one binder can fill holders that
 * extend that class.
 */
public class OrderReceiveViewHolderBinding<T extends OrderReceiveAdapter.ViewHolder> implements Unbinder {
    /**
     * Holder being filled. It stays non-null from construction until unbind, which uses null to
     * mark that the bindings are already cleared.
     */
    protected T target;

    /**
     * source is the object the Finder searches, such as the row view. ButterKnife's required
     * lookup throws if the id is absent or the view is not of the requested class, quoting the
     * field name in the message. A layout missing any of these ids therefore fails here, not at
     * first use.
     */
    public OrderReceiveViewHolderBinding(T target, Finder finder, Object source) {
        // Stored before the lookups so that unbind can reach the same holder.
        this.target = target;

        target.imgHeadimg = finder.findRequiredViewAsType(source, R.id.img_headimg, "field 'imgHeadimg'", CircleImageView.class);
        target.txtNickname = finder.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txtNickname'", TextView.class);
        target.ivIdentification = finder.findRequiredViewAsType(source, R.id.iv_identification, "field 'ivIdentification'", ImageView.class);
        target.ivStudentindentity = finder.findRequiredViewAsType(source, R.id.iv_studentindentity, "field 'ivStudentindentity'", ImageView.class);
        target.txtStatus = finder.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
        target.txtTechname = finder.findRequiredViewAsType(source, R.id.txt_techname, "field 'txtTechname'", TextView.class);
        target.txtOrdertime = finder.findRequiredViewAsType(source, R.id.txt_ordertime, "field 'txtOrdertime'", TextView.class);
        // This field takes the view with id img_head, whose name differs from the field's. A
        // change to either side must keep the other in step.
        target.imgTechphoto = finder.findRequiredViewAsType(source, R.id.img_head, "field 'imgTechphoto'", ImageView.class);
        target.txtTime = finder.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
        target.txtAddress = finder.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
        target.txtTimelong = finder.findRequiredViewAsType(source, R.id.txt_timelong, "field 'txtTimelong'", TextView.class);
        target.tvNv = finder.findRequiredViewAsType(source, R.id.tv_nv, "field 'tvNv'", TextView.class);
        target.tvNan = finder.findRequiredViewAsType(source, R.id.tv_nan, "field 'tvNan'", TextView.class);
        target.txtTotalprice = finder.findRequiredViewAsType(source, R.id.txt_totalprice, "field 'txtTotalprice'", TextView.class);
        target.tvLiuyan = finder.findRequiredViewAsType(source, R.id.tv_liuyan, "field 'tvLiuyan'", TextView.class);
        target.tvContactbuyer = finder.findRequiredViewAsType(source, R.id.tv_contactbuyer, "field 'tvContactbuyer'", TextView.class);
        // The id carries a cb_ prefix while the field is typed TextView. The found view must be a
        // TextView or a subclass of it, or the lookup throws.
        target.tvOrderchange = finder.findRequiredViewAsType(source, R.id.cb_orderchange, "field 'tvOrderchange'", TextView.class);
        target.tvOrderrefuse = finder.findRequiredViewAsType(source, R.id.tv_orderrefuse, "field 'tvOrderrefuse'", TextView.class);
        target.tvBeginserver = finder.findRequiredViewAsType(source, R.id.tv_beginserver, "field 'tvBeginserver'", TextView.class);
        target.tvOrderdelete = finder.findRequiredViewAsType(source, R.id.tv_orderdelete, "field 'tvOrderdelete'", TextView.class);
        target.tvJujuetuikuang = finder.findRequiredViewAsType(source, R.id.tv_jujuetuikuang, "field 'tvJujuetuikuang'", TextView.class);
        target.tvComment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
        target.tvTongyituikuang = finder.findRequiredViewAsType(source, R.id.tv_tongyituikuang, "field 'tvTongyituikuang'", TextView.class);
        target.tvQuerenjiedan = finder.findRequiredViewAsType(source, R.id.tv_querenjiedan, "field 'tvQuerenjiedan'", TextView.class);
        target.tvWanchengfuwu = finder.findRequiredViewAsType(source, R.id.tv_wanchengfuwu, "field 'tvWanchengfuwu'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the null check and every clearing step use one reference.
        T target = this.target;
        // Stops a second unbind: after the first call the target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Each field set in the constructor is cleared here, so the holder no longer keeps the
        // row's widgets reachable. A field added to the constructor needs a matching line in this
        // list.
        target.imgHeadimg = null;
        target.txtNickname = null;
        target.ivIdentification = null;
        target.ivStudentindentity = null;
        target.txtStatus = null;
        target.txtTechname = null;
        target.txtOrdertime = null;
        target.imgTechphoto = null;
        target.txtTime = null;
        target.txtAddress = null;
        target.txtTimelong = null;
        target.tvNv = null;
        target.tvNan = null;
        target.txtTotalprice = null;
        target.tvLiuyan = null;
        target.tvContactbuyer = null;
        target.tvOrderchange = null;
        target.tvOrderrefuse = null;
        target.tvBeginserver = null;
        target.tvOrderdelete = null;
        target.tvJujuetuikuang = null;
        target.tvComment = null;
        target.tvTongyituikuang = null;
        target.tvQuerenjiedan = null;
        target.tvWanchengfuwu = null;

        // Cleared last, so this binder also releases the holder and any later unbind fails the
        // check above.
        this.target = null;
    }
}
