/*
 * Collects a payment password or an SMS code in a grid input and passes it to a
 * PayAndSendPresenter. The presenter's callbacks then lead to tips dialogs, an SMS dialog, a
 * result on the hosting activity, or the target fragment's PayDialogCallback. newInstance stores
 * the arguments; onCreate reads them and takes the target fragment as the callback, so the caller
 * must set a target fragment before the dialog is created. onViewCreated wires the views through
 * initViews, which ends in updatePayInfo. The fields autoSendCode, lastPayee and smsSent carry
 * state between updatePayInfo, the resend countdown and onMessageReceived.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RedPacketDetailContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.PayAndSendPresenter;
import com.easemob.redpacketsdk.utils.PasswordEncoder;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.PayDialogCallback;
import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;
import com.easemob.redpacketui.util.CaptchaCountDown;
import com.easemob.redpacketui.util.ClickUtils;
import com.easemob.redpacketui.util.MoneyFormatter;

public class PayPasswordDialog extends BaseDialogFragment implements View.OnClickListener, RedPacketDetailContract.RedPacketDetailCallback, SmsDialog.SmsDialogListener {
    private Button forgetPwdButton;
    private Button resendButton;
    private ImageView payIcon;
    private TextView payTypeView;
    private TextView titleView;
    /**
     * Runnable posted on the handler to count the resend button down; updatePayInfo reads its
     * remaining time to decide whether to request another code.
     */
    private CaptchaCountDown resendCountdown;
    private GridPasswordView passwordView;
    /**
     * Phone number from payInfo, masked in updatePayInfo when it has no '*', then shown in the
     * title and reused when the resend button is tapped.
     */
    private String maskedPhone;
    private PayDialogCallback payCallback;
    private ResultCallback<RedPacketInfo> resultCallback;
    private PayInfo payInfo;
    private RedPacketInfo redPacketInfo;
    private String amount;
    private Handler handler = new Handler();
    /**
     * Card number of the last card for which a code was handled; it starts empty, so the first
     * card seen counts as new unless its card number is also empty.
     */
    private String lastPayee = "";
    /**
     * Set to true in onCreate and cleared by the first payType 1 pass of updatePayInfo, so only
     * that first pass takes the automatic branch.
     */
    private boolean autoSendCode = false;
    private int fromTag = 0;
    /**
     * Set when updatePayInfo masks the phone itself; onMessageReceived consumes it to trigger one
     * settings refresh.
     */
    private boolean smsSent = false;

    /**
     * The keys written here must match the ones onCreate reads; redPacketInfo must not be null,
     * because onCreate reads its moneyAmount.
     */
    public static PayPasswordDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo,
                                                int fromTag) {
        PayPasswordDialog dialog = new PayPasswordDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", redPacketInfo);
        bundle.putParcelable("pay_info", payInfo);
        bundle.putInt("from_tag", fromTag);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void dismissSelf() {
        dismiss();
    }

    /**
     * Runs after onCreate, so payInfo, redPacketInfo, amount and fromTag are already set, and
     * context has been set by onAttach.
     */
    private void initViews(View view) {
        TextView moneyView = (TextView) view.findViewById(R.id.tv_pay_money_amount);
        passwordView = (GridPasswordView) view.findViewById(R.id.et_pay_pwd);
        View layoutPay = view.findViewById(R.id.layout_pay);
        TextView title = (TextView) view.findViewById(R.id.tv_subtitle);
        // 102: change recharge, 101: money transfer
        if (fromTag == 102) {
            title.setText(R.string.change_recharge);
        } else if (fromTag == 101) {
            title.setText(R.string.transfer_money);
        }

        payIcon = (ImageView) view.findViewById(R.id.iv_pay_icon);
        payTypeView = (TextView) view.findViewById(R.id.tv_pay_type_text);
        titleView = (TextView) view.findViewById(R.id.tv_pwd_type_title);
        forgetPwdButton = (Button) view.findViewById(R.id.btn_forget_pwd);
        resendButton = (Button) view.findViewById(R.id.btn_resend_code);
        ImageButton dismissButton = (ImageButton) view.findViewById(R.id.ib_pay_closed);
        dismissButton.setOnClickListener(this);
        layoutPay.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        // Focus is requested in a posted Runnable so it runs after the view is attached and laid
        // out, not during inflation.
        passwordView.post(new Runnable() {
            @Override
            public void run() {
                passwordView.forceInputViewGetFocus();
            }
        });
        // amount is parsed with Double.valueOf, so a non-numeric moneyAmount throws
        // NumberFormatException here; an empty or null amount leaves the label unset.
        if (!TextUtils.isEmpty(amount)) {
            moneyView.setText(String.format("￥%s", formatMoney(Double.valueOf(amount))));
        }

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String text) {
            }

            @Override
            public void onInputFinish(String password) {
                // With payType 1 the digits typed are the SMS captcha, and amount goes with them
                // to verifyRecharge.
                if (payInfo.payType == 1) {
                    payInfo.captcha = password;
                    ((RedPacketDetailContract.RedPacketDetailView) presenter).verifyRecharge(payInfo, amount);
                } else {
                    if (RedPacketConfig.getInstance().needEncryptPassword()) {
                        redPacketInfo.payPwd = PasswordEncoder.encode(password);
                    } else {
                        redPacketInfo.payPwd = password;
                    }

                    // fromTag 101 goes through transfer and every other tag through
                    // sendPacket. onSmsVerified follows the same split.
                    if (fromTag == 101) {
                        ((RedPacketDetailContract.RedPacketDetailView) presenter).transfer(redPacketInfo);
                    } else {
                        ((RedPacketDetailContract.RedPacketDetailView) presenter).sendPacket(redPacketInfo);
                    }
                }

                // The keyboard is hidden and loading is shown until one of the presenter callbacks
                // below calls hideLoading.
                hideSoftKeyboard(passwordView);
                showLoading();
            }
        });

        // The countdown must exist before updatePayInfo runs next, since updatePayInfo reads its
        // remaining time and may post it.
        resendCountdown = new CaptchaCountDown(context, resendButton, context.getString(R.string
                .btn_str_resend));

        updatePayInfo(payInfo);
    }

    public RedPacketDetailContract.RedPacketDetailView<RedPacketDetailContract.RedPacketDetailCallback>
    createPresenter() {
        return new PayAndSendPresenter();
    }

    @Override
    public void onStatusReceived(int code, String description) {
        hideLoading();
        passwordView.clearPassword();
        PayTipsDialog tipsDialog = PayTipsDialog.newInstance(code, description);
        tipsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            tipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onBankLoaded(BankInfo bankInfo) {
        // Restarts the countdown at 60 * 1000 = 60000 ms. Cancelling and removing any queued run
        // first keeps two countdowns from driving the button at once; the first tick comes 1000 ms
        // later.
        showToast(context.getString(R.string.str_send_sms_code));
        if (resendCountdown != null) {
            resendCountdown.cancel();
            handler.removeCallbacks(resendCountdown);
            resendCountdown.setRemainingTime(60 * 1000);
            resendButton.setText("");
            handler.postDelayed(resendCountdown, 1000);
        }
        resendButton.setClickable(false);
    }

    /**
     * 刷新支付信息界面
     *
     * @param payInfo 支付信息
     */
    public void updatePayInfo(PayInfo payInfo) {
        // payType 0 shows the password mode with the balance. payType 1 shows the SMS mode and may
        // request a code. requestRecharge receives payInfo cast to BankInfo, so a type 1 PayInfo
        // that is not a BankInfo makes the cast throw.
        this.payInfo = payInfo;
        titleView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_grey));
        // 0: pay with change, 1: JD pay with SMS code
        if (payInfo.payType == 0) {
            passwordView.setPasswordVisibility(false);
            payIcon.setImageResource(R.drawable.rp_change_icon);
            payTypeView.setText(String.format(getResources().getString(R.string.my_change), "" +
                    payInfo.balance));
            titleView.setText(getResources().getString(R.string.input_pay_pwd));
            forgetPwdButton.setText(getResources().getString(R.string.str_forget_pay_pwd));
            forgetPwdButton.setClickable(true);
            resendButton.setVisibility(View.GONE);
            forgetPwdButton.setVisibility(View.VISIBLE);
        } else if (payInfo.payType == 1) {
            maskedPhone = payInfo.phone;
            forgetPwdButton.setVisibility(View.GONE);
            resendButton.setVisibility(View.VISIBLE);
            passwordView.setPasswordVisibility(true);
            payIcon.setImageResource(R.drawable.rp_jd_icon);
            payTypeView.setText(String.format(getResources().getString(R.string.jd_pay),
                    payInfo.bankName, payInfo.cardNo));
            // Whole seconds left, for example 30500 ms gives 30. The same card gets a new request
            // only at 60 (reset value) or at 1 or less (finished), never part way through a count.
            int sec = (int) (resendCountdown.getRemainingTime() / 1000);
            // A phone number without '*' is masked here and marks smsSent. A number already masked
            // leaves smsSent false, which stops the settings refresh (presenter updateSettings) later.
            if (!maskedPhone.contains("*")) {
                maskedPhone = MoneyFormatter.maskPhoneNumber(maskedPhone);
                smsSent = true;
                // The first pass after onCreate with an unmasked phone starts the countdown and
                // clears billRef without calling requestRecharge.
                if (autoSendCode) {
                    handler.postDelayed(resendCountdown, 1000);
                    resendButton.setClickable(false);
                    payInfo.billRef = "";
                    autoSendCode = false;
                } else if (lastPayee.equals(payInfo.cardNo)) {
                    if (sec <= 1 || sec == 60) {
                        ((RedPacketDetailContract.RedPacketDetailView) presenter).requestRecharge((BankInfo) payInfo, amount);
                    }
                    resendButton.setClickable(false);
                } else {
                    ((RedPacketDetailContract.RedPacketDetailView) presenter).requestRecharge((BankInfo) payInfo, amount);
                    resendButton.setClickable(false);
                }
            } else {
                smsSent = false;
                // With an already masked phone, the first pass does call requestRecharge, unlike
                // the unmasked branch above.
                if (autoSendCode) {
                    ((RedPacketDetailContract.RedPacketDetailView) presenter).requestRecharge((BankInfo) payInfo, amount);
                    resendButton.setClickable(false);
                    autoSendCode = false;
                } else if (lastPayee.equals(payInfo.cardNo)) {
                    if (sec <= 1 || sec == 60) {
                        ((RedPacketDetailContract.RedPacketDetailView) presenter).requestRecharge((BankInfo) payInfo, amount);
                    }
                    resendButton.setClickable(false);
                } else {
                    ((RedPacketDetailContract.RedPacketDetailView) presenter).requestRecharge((BankInfo) payInfo, amount);
                    resendButton.setClickable(false);
                }
            }
            // Recorded after the branches, so the next call compares against this card.
            lastPayee = this.payInfo.cardNo;
            titleView.setText(String.format(getResources().getString(R.string
                    .input_sms_code), maskedPhone));
        }
    }

    public void setResultCallback(ResultCallback<RedPacketInfo> callback) {
        this.resultCallback = callback;
    }

    @Override
    public void onInfoLoaded(String id) {
        hideLoading();
        if (resultCallback != null) {
            redPacketInfo.redPacketId = id;
            resultCallback.onSuccess(redPacketInfo);
            dismiss();
        } else {
            Intent intent = new Intent();
            intent.putExtra("ID", id);
            intent.putExtra("money_greeting", redPacketInfo.greeting);
            intent.putExtra("red_packet_type", redPacketInfo.redPacketType);
            intent.putExtra("money_receiver_id", redPacketInfo.recipient);
            intent.putExtra("money_sender", redPacketInfo.nickname);
            intent.putExtra("is_money_msg", true);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResultReceived(String signOrderNo, String phone) {
        hideLoading();
        // The dialog is hidden, not dismissed, so it stays alive as the SmsDialog's target and can
        // receive onSmsVerified.
        getDialog().hide();
        showToast(context.getString(R.string.str_send_sms_code));
        DialogFragment sms = SmsDialog.newInstance(signOrderNo, phone);
        sms.setTargetFragment(this, 0);
        if (getActivity() != null) {
            sms.show(obtainFragmentManager(getActivity()), "SmsDialog");
        }
    }

    @Override
    public void onFailureReceived(int status, String message) {
        hideLoading();
        // Status 11 also dismisses this dialog, but the tips dialog is still shown afterwards.
        if (status == 11) {
            dismissSelf();
        }
        passwordView.clearPassword();
        PayTipsDialog tipsDialog = PayTipsDialog.newInstance(status, message);
        tipsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            tipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onErrorReceived(String time) {
        // Finishes the hosting activity with RESULT_OK, carrying the given time and
        // redPacketInfo.moneyAmount.
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("money_transfer_time", time);
        intent.putExtra("money_transfer_amount", redPacketInfo.moneyAmount);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onErrorWithDetail(String errorCode, String errorDetail) {
        hideLoading();
        // Gives the resend button back its text and makes it clickable again. Unlike the other
        // tips dialogs, this one gets no target fragment.
        resendButton.setText(R.string.str_resend);
        resendButton.setClickable(true);
        passwordView.clearPassword();
        PayTipsDialog dialog = PayTipsDialog.newInstance(7, errorDetail);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public void onWarningReceived(int status, String message) {
        hideLoading();
        if (status == 11) {
            dismissSelf();
        }
        passwordView.clearPassword();
        PayTipsDialog tipsDialog = PayTipsDialog.newInstance(status, message);
        tipsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            tipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onMessageReceived(String message) {
        // smsSent is only set when updatePayInfo masked the phone itself.
        hideLoading();
        // The settings refresh runs at most once per SMS flow, because the flag is cleared straight
        // after.
        if (smsSent) {
            ((RedPacketDetailContract.RedPacketDetailView) presenter).updateSettings();
            smsSent = false;
        }
        // fromTag 102 reports a new bank card. Any other tag stores pay type 1 in the shared
        // RedPacketConfig and returns the message as billRef on redPacketInfo.
        if (fromTag == 102) {
            payCallback.onBankCardAdded();
        } else {
            RedPacketConfig config = RedPacketConfig.getInstance();
            config.setPayType(1);
            redPacketInfo.billRef = message;
            payCallback.onRedPacketInfoLoaded(redPacketInfo);
        }
        dismissSelf();
    }

    @Override
    public void onCodeReceived(String code, String description) {
        hideLoading();
        passwordView.clearPassword();
        // Shows the description under status 7 without a target fragment, like onErrorWithDetail.
        PayTipsDialog dialog = PayTipsDialog.newInstance(7, description);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onSmsVerified() {
        // Called back by the SmsDialog after the code is verified, and splits on fromTag in the
        // same way as onInputFinish.
        if (fromTag == 101) {
            ((RedPacketDetailContract.RedPacketDetailView) presenter).transfer(redPacketInfo);
        } else {
            ((RedPacketDetailContract.RedPacketDetailView) presenter).sendPacket(redPacketInfo);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Both onAttach overloads store the context, covering hosts that call only one of them.
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast are dropped before any branch runs. The checks below are
        // separate ifs, but a view id matches at most one of them.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.ib_pay_closed) {
            hideSoftKeyboard(passwordView);
            dismissSelf();
        }
        if (v.getId() == R.id.layout_pay) {
            payCallback.showChoosePayDialog(redPacketInfo, payInfo);
            // The dialog is hidden rather than dismissed while the chooser is shown, so its fields
            // survive for a later updatePayInfo.
            getDialog().hide();
        }
        if (v.getId() == R.id.btn_forget_pwd) {
            titleView.setText(getResources().getString(R.string.input_pay_pwd));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_grey));
            Intent forgetPwdIntent = new Intent(getActivity(), RPBankCardActivity.class);
            forgetPwdIntent.putExtra("bind_from_tag", 4);
            startActivity(forgetPwdIntent);
        }
        // Requests a new code for the current card and records it in lastPayee, so a later
        // updatePayInfo for the same card waits for the countdown.
        if (v.getId() == R.id.btn_resend_code) {
            ((RedPacketDetailContract.RedPacketDetailView) presenter).requestRecharge((BankInfo)
                    payInfo, amount);
            titleView.setText(String.format(getResources().getString(R.string.input_sms_code),
                    maskedPhone));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_grey));
            lastPayee = payInfo.cardNo;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A target fragment of the wrong type is rethrown with a clearer message. A missing
            // target passes the cast as null and only fails when payCallback is first used.
            payCallback = (PayDialogCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement PayDialogCallback");
        }
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            fromTag = getArguments().getInt("from_tag");
            amount = redPacketInfo.moneyAmount;
        }
        // Arms the automatic code branch for the first updatePayInfo, which runs from initViews.
        autoSendCode = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rp_pay_has_pwd_dialog, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown and drops any queued tick so it does not update the button after the
        // fragment is detached.
        if (resendCountdown != null) {
            resendCountdown.cancel();
            handler.removeCallbacks(resendCountdown);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
