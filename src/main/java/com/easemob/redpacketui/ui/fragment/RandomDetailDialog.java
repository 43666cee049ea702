/*
 * Shows one red packet's details: recipient, amount, greeting and a state text chosen from the
 * packet's status. For a RECEIVE action with status 0, an OpenPacketPresenter is asked to receive
 * the packet. Its result updates the amount and state and is forwarded to an optional
 * ResultCallback. onResume sizes the window from the screen width and two dimension resources,
 * then moves the avatar down by a fraction that depends on density.
 */
package com.easemob.redpacketui.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RechargeContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.OpenPacketPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;
import com.easemob.redpacketui.util.AvatarTransformation;

public class RandomDetailDialog extends BaseDialogFragment implements View.OnClickListener,
        RechargeContract.RechargeCallback {
    private TextView amountView;
    private TextView stateView;
    /**
     * Optional; when it is null, results only update the views.
     */
    private ResultCallback<String> resultCallback;
    private RedPacketInfo redPacketInfo;
    private View avatarLayout;

    /**
     * The argument key must match the one onCreate reads.
     */
    public static RandomDetailDialog newInstance(RedPacketInfo redPacketInfo) {
        RandomDetailDialog dialog = new RandomDetailDialog();
        Bundle args = new Bundle();
        args.putParcelable("red_packet_info", redPacketInfo);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Runs from onViewCreated, after onCreate has loaded redPacketInfo from the arguments.
     */
    private void initViews(View view) {
        View rlCloseLayout = view.findViewById(R.id.rl_random_detail_closed);
        TextView nameView = (TextView) view.findViewById(R.id.tv_random_detail_username);
        TextView tvGreeting = (TextView) view.findViewById(R.id.tv_random_detail_greeting);
        avatarLayout = view.findViewById(R.id.layout_random_detail_avatar);
        ImageView avatarView = (ImageView) view.findViewById(R.id.iv_random_detail_avatar);
        amountView = (TextView) view.findViewById(R.id.tv_random_detail_amount);
        stateView = (TextView) view.findViewById(R.id.tv_random_detail_state);
        LinearLayout switchLayout = (LinearLayout) view.findViewById(R.id.ll_random_detail_switch);
        ImageView fromView = (ImageView) view.findViewById(R.id.iv_random_detail_from_icon);
        TextView fromNameView = (TextView) view.findViewById(R.id.tv_random_detail_from_name);
        // 0: not taken yet, 1: taken, -1: all taken
        int state = redPacketInfo.status;
        rlCloseLayout.setOnClickListener(this);
        if (redPacketInfo != null) {
            // Only the RECEIVE action shows the sender row and can start a receive request; any
            // other action shows only the state text, and action must not be null.
            if (redPacketInfo.action.equals("RECEIVE")) {
                switchLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(redPacketInfo.avatar)) {
                    Glide.with(context)
                            .load(redPacketInfo.avatar)
                            .error(R.drawable.rp_avatar)
                            .placeholder(R.drawable.rp_avatar)
                            .transform(new AvatarTransformation(context))
                            .into(fromView);
                }
                if (!TextUtils.isEmpty(redPacketInfo.nickname)) {
                    fromNameView.setText(String.format(context.getString(R.string
                            .random_from_username), redPacketInfo.nickname));
                }
                // Status 0 leaves the state text empty until onResultReceived fills it in.
                if (state == 0) {
                    ((RechargeContract.RechargeView) presenter).receivePacket(redPacketInfo);
                } else if (state == 1) {
                    stateView.setText(R.string.random_status_taken_receive);
                } else if (state == -1) {
                    stateView.setText(R.string.random_status_out);
                }
            } else {
                switchLayout.setVisibility(View.GONE);
                if (state == 0) {
                    stateView.setText(R.string.random_status_no_taken);
                } else if (state == 1) {
                    stateView.setText(R.string.random_status_taken);
                } else if (state == -1) {
                    stateView.setText(R.string.random_status_out);
                }
            }

            if (!TextUtils.isEmpty(redPacketInfo.recipientNickname)) {
                nameView.setText(String.format(context.getString(R.string.random_to_username), redPacketInfo.recipientNickname));
            }
            if (!TextUtils.isEmpty(redPacketInfo.recipientAvatar)) {
                Glide.with(context)
                        .load(redPacketInfo.recipientAvatar)
                        .error(R.drawable.rp_avatar)
                        .placeholder(R.drawable.rp_avatar)
                        .transform(new AvatarTransformation(context))
                        .into(avatarView);
            }

            // The amount from the packet is shown first; a non-empty amount from onResultReceived
            // replaces it.
            if (!TextUtils.isEmpty(redPacketInfo.moneyAmount)) {
                amountView.setText(String.format(getString(R.string.detail_money_sign), redPacketInfo
                        .moneyAmount));
            }

            if (!TextUtils.isEmpty(redPacketInfo.greeting)) {
                tvGreeting.setText(redPacketInfo.greeting);
            }
        }
    }

    @Override
    public void onRequested() {

    }

    public void setResultCallback(ResultCallback<String> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onResultReceived(String result, String amount) {
        hideLoading();
        if (!TextUtils.isEmpty(amount)) {
            amountView.setText(String.format(getString(R.string.detail_money_sign), amount));
        }
        stateView.setText(R.string.random_status_taken_receive);
        if (resultCallback != null) {
            resultCallback.onSuccess(amount);
        }
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onErrorReceived(String code, String message) {
        hideLoading();
        if (resultCallback != null) {
            resultCallback.onFailure(code, message);
        }
    }

    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.ll_random_detail);
    }

    public RechargeContract.RechargeView<RechargeContract.RechargeCallback> createPresenter() {
        return new OpenPacketPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_random_detail_closed) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("red_packet_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.rp_random_detail_dialog, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        float widthRatio = getResources().getDimension(R.dimen.dialogWidth);
        float heightRatio = getResources().getDimension(R.dimen.dialogHeight);
        float horizontalRatio = heightRatio / widthRatio;
        int width = (int) (screenWidth * 0.8f);
        int height = (int) (width * horizontalRatio);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(width, height);
        float verticalRatio;

        // The density bands pick the fraction of the height used as the avatar's top margin; a
        // density above 3.0 gets 0.087 only when it is exactly 3.5.
        if (density <= 1.5f) {
            verticalRatio = 0.02f;
        } else if (density <= 2.0f) {
            verticalRatio = 0.072f;
        } else if (density <= 2.625f) {
            verticalRatio = 0.09f;
        } else if (density <= 3.0f) {
            verticalRatio = 0.05f;
        } else if (density == 3.5f) {
            verticalRatio = 0.087f;
        } else {
            verticalRatio = 0.05f;
        }
        // For example, a height of 1152 at density 2.0 uses 0.072, giving a top margin of (int)
        // 82.94 = 82 pixels; the other margins keep their values.
        int top = (int) (height * verticalRatio);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) avatarLayout.getLayoutParams();
        params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
