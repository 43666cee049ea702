/*
 * Connects the twenty-four view fields of a purchased-service order row holder to the widgets of
 * an inflated row, and later clears them. The constructor fetches each widget by resource id
 * through the ButterKnife Finder and stores it in the holder. unbind sets the same fields to null
 * and then releases the holder. The constructor must run first, and unbind may run only once,
 * since a second call sees a null holder and throws.
 */
package com.obnevia.ymi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obnevia.ymi.R;
import com.obnevia.ymi.util.CircleImageView;

/**
 * Generic over the adapter's ViewHolder, so a subclass of that holder can be passed as the target.
 */
public class ServerBuyViewHolderBinding<T extends ServerBuyAdapter.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * Every required lookup throws when the source lacks the id or the view has another class,
     * naming the field in the message. A row layout missing any of these widgets fails when the
     * holder is bound.
     */
    public ServerBuyViewHolderBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The head image must be a CircleImageView for this typed lookup to succeed.
        target.imgHeadimg = finder.findRequiredViewAsType(source, R.id.img_headimg, "field 'imgHeadimg'", CircleImageView.class);
        target.txtNickname = finder.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txtNickname'", TextView.class);
        target.tvNv = finder.findRequiredViewAsType(source, R.id.tv_nv, "field 'tvNv'", TextView.class);
        target.tvNan = finder.findRequiredViewAsType(source, R.id.tv_nan, "field 'tvNan'", TextView.class);
        target.ivIdentification = finder.findRequiredViewAsType(source, R.id.iv_identification, "field 'ivIdentification'", ImageView.class);
        target.ivStudentindentity = finder.findRequiredViewAsType(source, R.id.iv_studentindentity, "field 'ivStudentindentity'", ImageView.class);
        target.txtStatus = finder.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
        target.txtTechname = finder.findRequiredViewAsType(source, R.id.txt_techname, "field 'txtTechname'", TextView.class);
        target.txtOrdertime = finder.findRequiredViewAsType(source, R.id.txt_ordertime, "field 'txtOrdertime'", TextView.class);
        // The field is filled from id img_head, whose name does not match the field. Renaming the
        // id or the field needs the other updated too.
        target.imgTechphoto = finder.findRequiredViewAsType(source, R.id.img_head, "field 'imgTechphoto'", ImageView.class);
        target.txtTime = finder.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
        target.txtAddress = finder.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
        target.txtTimelong = finder.findRequiredViewAsType(source, R.id.txt_timelong, "field 'txtTimelong'", TextView.class);
        target.txtTotalprice = finder.findRequiredViewAsType(source, R.id.txt_totalprice, "field 'txtTotalprice'", TextView.class);
        target.tvLiuyan = finder.findRequiredViewAsType(source, R.id.tv_liuyan, "field 'tvLiuyan'", TextView.class);
        target.tvContactbuyer = finder.findRequiredViewAsType(source, R.id.tv_contactbuyer, "field 'tvContactbuyer'", TextView.class);
        // The widgets from here to the end of the list are all fetched as TextView. Their layout
        // views must be TextView or a subclass of it.
        target.tvOrdercomplete = finder.findRequiredViewAsType(source, R.id.tv_ordercomplete, "field 'tvOrdercomplete'", TextView.class);
        target.tvOrdercomment = finder.findRequiredViewAsType(source, R.id.tv_ordercomment, "field 'tvOrdercomment'", TextView.class);
        target.tvJiufen = finder.findRequiredViewAsType(source, R.id.tv_jiufen, "field 'tvJiufen'", TextView.class);
        target.tvOrdercancle = finder.findRequiredViewAsType(source, R.id.tv_ordercancle, "field 'tvOrdercancle'", TextView.class);
        target.tvShengqiutukuang = finder.findRequiredViewAsType(source, R.id.tv_shengqiutukuang, "field 'tvShengqiutukuang'", TextView.class);
        target.tvOrdertopay = finder.findRequiredViewAsType(source, R.id.tv_ordertopay, "field 'tvOrdertopay'", TextView.class);
        target.tvToushumaijia = finder.findRequiredViewAsType(source, R.id.tv_toushumaijia, "field 'tvToushumaijia'", TextView.class);
        target.tvOrderdelete = finder.findRequiredViewAsType(source, R.id.tv_orderdelete, "field 'tvOrderdelete'", TextView.class);
    }

    @Override
    public void unbind() {
        // Local copy so the check and the clearing operate on the same holder.
        T target = this.target;
        // A null holder means this binder has already been unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Mirrors the constructor field for field. Every field added to one list needs a matching
        // line in the other, or the holder keeps that widget reachable after unbind.
        target.imgHeadimg = null;
        target.txtNickname = null;
        target.tvNv = null;
        target.tvNan = null;
        target.ivIdentification = null;
        target.ivStudentindentity = null;
        target.txtStatus = null;
        target.txtTechname = null;
        target.txtOrdertime = null;
        target.imgTechphoto = null;
        target.txtTime = null;
        target.txtAddress = null;
        target.txtTimelong = null;
        target.txtTotalprice = null;
        target.tvLiuyan = null;
        target.tvContactbuyer = null;
        target.tvOrdercomplete = null;
        target.tvOrdercomment = null;
        target.tvJiufen = null;
        target.tvOrdercancle = null;
        target.tvShengqiutukuang = null;
        target.tvOrdertopay = null;
        target.tvToushumaijia = null;
        target.tvOrderdelete = null;

        // Done last, so a later unbind call hits the check above.
        this.target = null;
    }
}
