/*
 * Lets the user open a received packet: the sender's name, avatar and greeting show, and the open
 * button asks the presenter to receive the packet while the loading layer shows. A success hands
 * the amount to the result callback, opens the detail screen with the packet's fields and closes;
 * an all-taken packet replaces the greeting and hides the button; an error toasts and reports to
 * the callback. The packet info travels in the arguments, so subclasses build through withInfo.
 */
package com.easemob.redpacketui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RechargeContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.OpenPacketPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPDetailActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;
import com.easemob.redpacketui.util.AvatarTransformation;

/**
 * A packet still to open: its sender and greeting, and the button that opens it. The amount taken
 * goes to the result callback and the packet's detail screen opens; a packet that is all taken
 * says so.
 */
public class NormalPacketDialog extends BaseDialogFragment implements View.OnClickListener, RechargeContract.RechargeCallback {

    protected RedPacketInfo redPacketInfo;
    private ResultCallback<String> resultCallback;
    private TextView greetingView;
    private View openButton;

    public static NormalPacketDialog newInstance(RedPacketInfo redPacketInfo) {
        return withInfo(new NormalPacketDialog(), redPacketInfo);
    }

    /**
     * Generic, so a subclass factory gets back its own type with the same arguments filled in.
     */
    static <T extends NormalPacketDialog> T withInfo(T dialog, RedPacketInfo redPacketInfo) {
        Bundle args = new Bundle();
        args.putParcelable("red_packet_info", redPacketInfo);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultCallback(ResultCallback<String> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called while the dialog exists but has no content yet, since a window feature must be
        // requested before content is added.
        initDialog();
        return inflater.inflate(R.layout.rp_open_packet_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        redPacketInfo = getArguments().getParcelable("red_packet_info");
        ((TextView) view.findViewById(R.id.tv_open_sender)).setText(redPacketInfo.nickname);
        greetingView = (TextView) view.findViewById(R.id.tv_open_greeting);
        greetingView.setText(redPacketInfo.greeting);
        // With no avatar address the layout's own image stays.
        if (!TextUtils.isEmpty(redPacketInfo.avatar)) {
            Glide.with(context).load(redPacketInfo.avatar).error(R.drawable.rp_avatar).placeholder(R.drawable.rp_avatar)
                    .transform(new AvatarTransformation(context)).into((ImageView) view.findViewById(R.id.iv_open_avatar));
        }
        openButton = view.findViewById(R.id.btn_open_packet);
        openButton.setOnClickListener(this);
        // The close icon shares this listener and takes onClick's dismiss branch.
        view.findViewById(R.id.iv_open_closed).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open_packet) {
            ((RechargeContract.RechargeView) presenter).receivePacket(redPacketInfo);
            // The layer stays until one of the presenter callbacks below hides it.
            showLoading();
        } else {
            dismiss();
        }
    }

    @Override
    public void onResultReceived(String packetId, String amount) {
        hideLoading();
        if (resultCallback != null) {
            // The caller hears the amount before the detail screen starts.
            resultCallback.onSuccess(amount);
        }
        Intent detailIntent = new Intent(getActivity(), RPDetailActivity.class);
        detailIntent.putExtra("ID", redPacketInfo.redPacketId);
        detailIntent.putExtra("chat_type", redPacketInfo.chatType);
        detailIntent.putExtra("message_direct", redPacketInfo.action);
        detailIntent.putExtra("to_user_id", redPacketInfo.recipient);
        detailIntent.putExtra("user_to_avatar", redPacketInfo.recipientAvatar);
        detailIntent.putExtra("group_red_packet_type", redPacketInfo.redPacketType);
        startActivity(detailIntent);
        // Closed only after the detail screen is started, as it needs getActivity.
        dismiss();
    }

    /** An "avg" packet all taken. */
    @Override
    public void onCancelled() {
        showAllTaken();
    }

    /** A "rand" packet all taken. */
    @Override
    public void onRequested() {
        showAllTaken();
    }

    private void showAllTaken() {
        hideLoading();
        greetingView.setText(R.string.random_status_out);
        // Hiding the button stops further open requests for a packet that is gone.
        openButton.setVisibility(View.GONE);
    }

    @Override
    public void onErrorReceived(String code, String message) {
        hideLoading();
        showToast(message);
        if (resultCallback != null) {
            // The dialog stays open after an error, so the user can tap open again.
            resultCallback.onFailure(code, message);
        }
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public BaseView getPresenter() {
        return new OpenPacketPresenter();
    }
}
