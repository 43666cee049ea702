/*
 * Shows a hint dialog whose title, message and buttons are picked by an integer status. On OK it
 * either opens a follow-up screen or reports to a retry listener. Statuses 0 to 2 build their
 * message from the PayInfo passed to one factory, 3 uses a fixed text, and the others show text
 * passed to the second factory. Only status 1 binds the target fragment as OnRetryClickListener,
 * and only that status reports cancel and confirm to it. initViews picks the texts in one switch,
 * and onClick maps the same status to the screen it launches.
 */
package com.easemob.redpacketui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

public class PayTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Implemented by the target fragment when the status is 1; each method is called after the
     * dialog has been dismissed.
     */
    public interface OnRetryClickListener {
        void onRetryCancel();

        void onRetryConfirm();
    }

    private PayInfo payInfo;
    /**
     * Stays -1 only when there are no arguments, which falls to the default branch of both
     * switches.
     */
    private int payStatus = -1;
    /**
     * Replaced in initViews for statuses 0 to 3. Other statuses show the text from the string
     * factory, or null when the PayInfo factory was used, since getString returns null for a
     * missing key.
     */
    private String message;
    private PayTipsDialog.OnRetryClickListener retryListener;

    /**
     * Use for statuses 0 to 2, which read PayInfo; message stays null.
     */
    public static PayTipsDialog newInstance(int status, PayInfo payInfo) {
        PayTipsDialog fragment = new PayTipsDialog();
        Bundle args = new Bundle();
        args.putParcelable("pay_info", payInfo);
        args.putInt("pay_status", status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use for statuses that show caller text; payInfo stays null here, so statuses 0 to 2 must not
     * be built through this factory.
     */
    public static PayTipsDialog newInstance(int status, String tips) {
        PayTipsDialog fragment = new PayTipsDialog();
        Bundle args = new Bundle();
        args.putString("message", tips);
        args.putInt("pay_status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payInfo = getArguments().getParcelable("pay_info");
            payStatus = getArguments().getInt("pay_status");
            message = getArguments().getString("message");
        }

        // retryListener is bound only for status 1 and stays null otherwise, which is why onClick
        // touches it only for that status.
        if (payStatus == 1) {
            try {
                retryListener = (OnRetryClickListener) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException("Calling Fragment must implement OnRetryClickListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rp_pay_tips_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * init views
     */
    private void initViews(final View view) {
        View hintDivider = view.findViewById(R.id.dialog_hint_divider);
        TextView okView = (TextView) view.findViewById(R.id.btn_ok);
        okView.setOnClickListener(this);
        TextView cancelView = (TextView) view.findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(this);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView msgView = (TextView) view.findViewById(R.id.tv_msg);

        // Every status keeps the hint title except 4, which replaces it.
        String title = context.getString(R.string.hint_title);
        switch (payStatus) {
            case 0:
                // formatMoney's result for maxPayTypeLimit fills the jd_limit_msg format.
                message = String.format(context.getString(R.string.jd_limit_msg), formatMoney(payInfo.maxPayTypeLimit));
                break;
            case 1:
                // A balance of exactly 0 gets its own text instead of a formatted zero amount.
                if (payInfo.balance == 0) {
                    message = context.getString(R.string.change_limit_zero_msg);
                } else {
                    message = String.format(context.getString(R.string.change_limit_msg), formatMoney(payInfo.balance));
                }
                break;
            case 2:
                // The flags are checked in order, so when both are set the recharge text with
                // personalLimit wins; with neither, the single-limit text also uses personalLimit.
                if (payInfo.rechargeLimited) {
                    message = String.format(context.getString(R.string.recharge_single_limit_msg), payInfo.personalLimit + "");
                } else if (payInfo.changeLimited) {
                    message = String.format(context.getString(R.string.single_limit_msg), payInfo.changeSingleLimit + "");
                } else {
                    message = String.format(context.getString(R.string.single_limit_msg), payInfo.personalLimit + "");
                }

                // One-button layout: cancel and its divider are hidden, and OK becomes the
                // acknowledgement label.
                cancelView.setVisibility(View.GONE);
                hintDivider.setVisibility(View.GONE);
                okView.setText(R.string.btn_know);
                break;
            case 3:
                message = context.getString(R.string.single_out_msg);
                cancelView.setVisibility(View.GONE);
                hintDivider.setVisibility(View.GONE);
                okView.setText(R.string.btn_know);
                break;
            // One button like the others, but OK keeps its label from the layout.
            case 4:
                title = context.getString(R.string.sms_error_title);
                cancelView.setVisibility(View.GONE);
                hintDivider.setVisibility(View.GONE);

                break;
            case 5:
                cancelView.setVisibility(View.GONE);
                hintDivider.setVisibility(View.GONE);
                okView.setText(R.string.btn_know);
                break;
            case 6:
                // OK becomes the forgotten-password action, which onClick sends to
                // RPBankCardActivity.
                cancelView.setText(R.string.btn_cancel);
                okView.setText(R.string.str_forget_pay_pwd);
                break;
            case 7:
                cancelView.setVisibility(View.GONE);
                hintDivider.setVisibility(View.GONE);
                okView.setText(R.string.btn_know);
                break;
            case 8:
                cancelView.setVisibility(View.VISIBLE);
                okView.setText(R.string.str_upload);
                break;
            // Both buttons and the divider are shown; OK's label stays from the layout.
            case 12:
                cancelView.setVisibility(View.VISIBLE);
                hintDivider.setVisibility(View.VISIBLE);
                break;
            default:
                cancelView.setVisibility(View.GONE);
                hintDivider.setVisibility(View.GONE);
                okView.setText(R.string.btn_know);
        }
        titleView.setText(title);
        msgView.setText(message);
    }

    /**
     * No presenter: this dialog only displays text and navigates.
     */
    @Override
    public BaseView getPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // Cancel always dismisses, and only status 1 reports it to the retry listener.
            dismiss();

            if (payStatus == 1) {
                retryListener.onRetryCancel();
            }
        }

        if (v.getId() == R.id.btn_ok) {
            dismiss();
            // Statuses 0, 6 and 12 open RPBankCardActivity with bind_from_tag 7, 4 and 6; 8 opens
            // RPChangeActivity; 1 calls onRetryConfirm; any other status just closes.
            switch (payStatus) {
                case 0:
                    Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                    intent.putExtra("bind_from_tag", 7);
                    startActivity(intent);
                    break;
                case 1:
                    retryListener.onRetryConfirm();
                    break;
                case 6:
                    Intent forgetIntent = new Intent(getActivity(), RPBankCardActivity.class);
                    forgetIntent.putExtra("bind_from_tag", 4);
                    startActivity(forgetIntent);
                    break;
                case 8:
                    Intent uploadIntent = new Intent(getActivity(), RPChangeActivity.class);
                    uploadIntent.putExtra("extra_from_type", "from_send_packet");
                    startActivity(uploadIntent);
                    break;
                case 12:
                    Intent authIntent = new Intent(getActivity(), RPBankCardActivity.class);
                    authIntent.putExtra("bind_from_tag", 6);
                    startActivity(authIntent);
                    break;
                default:
                    break;
            }
        }
    }


}
