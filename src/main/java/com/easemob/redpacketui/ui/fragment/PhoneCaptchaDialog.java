/*
 * Handles the SMS captcha step of binding a bank card, as a BaseFragment. The arguments carry the
 * BankInfo whose phone is shown masked, plus a bind-from tag that decides where the flow goes
 * after success. Confirm writes the typed captcha into the BankInfo and asks the presenter to
 * verify it; resend asks it to bind the card again. Both show loading until a presenter callback
 * hides it. A CaptchaCountDown run on a Handler drives the resend label; it is restarted on
 * account error and removed on detach.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.AccountContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.BankCardPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.util.CaptchaCountDown;
import com.easemob.redpacketui.util.MoneyFormatter;

public class PhoneCaptchaDialog extends BaseFragment implements View.OnClickListener,
        AccountContract.AccountCallback {
    private BankInfo bankInfo;
    /**
     * Overwritten from the arguments in initViews; getInt yields 0 if the key is missing. The
     * value picks the exit path in onAccountLoaded.
     */
    private int bindFromTag = 5;
    private CaptchaCountDown countDownTimer;
    /**
     * Bound to the looper of the thread that creates the fragment; it runs the countdown runnable.
     */
    private Handler handler = new Handler();
    private EditText captchaInput;
    private Button confirmButton;

    public static PhoneCaptchaDialog newInstance(BankInfo bankInfo, int bindFromTag) {
        PhoneCaptchaDialog fragment = new PhoneCaptchaDialog();
        Bundle args = new Bundle();
        args.putParcelable("bank_card_info", bankInfo);
        args.putInt("bind_from_tag", bindFromTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_phone_captcha;
    }

    public AccountContract.AccountView<AccountContract.AccountCallback> createPresenter() {
        return new BankCardPresenter();
    }

    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }

    @Override
    protected void initViews(final View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            bankInfo = getArguments().getParcelable("bank_card_info");
            bindFromTag = getArguments().getInt("bind_from_tag");
        }

        TextView promptView = (TextView) view.findViewById(R.id.tv_captcha_name);
        captchaInput = (EditText) view.findViewById(R.id.ed_input_captcha);
        TextView resendView = (TextView) view.findViewById(R.id.tv_resend_captcha);
        confirmButton = (Button) view.findViewById(R.id.btn_captcha_confirm);
        countDownTimer = new CaptchaCountDown(context, resendView, getString(R.string.str_resend));
        // The countdown first runs one second after the views are set up and drives resendView.
        handler.postDelayed(countDownTimer, 1000);

        // bankInfo must be in the arguments, since its phone is read here and masked by
        // MoneyFormatter before display.
        String prompt = String.format(getString(R.string.captcha_send_phone), MoneyFormatter.maskPhoneNumber(bankInfo.phone));
        promptView.setText(prompt);
        confirmButton.setOnClickListener(this);
        resendView.setOnClickListener(this);
        view.findViewById(R.id.tv_not_receive_msg).setOnClickListener(this);

        confirmButton.setEnabled(false);
        // the confirm button is only enabled for a 6-digit captcha
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked: exactly 6 characters enables confirm, while 5 or 7
                // disable it.
                if (s.toString().length() == 6) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_not_receive_msg){
            HintMessageDialog hintDialog = HintMessageDialog.newInstance(getString(R.string.msg_no_receive_captcha_hint), 100);
            // The hint is shown only while the fragment still has an activity to supply the
            // fragment manager.
            if (getActivity() != null){
                hintDialog.show(obtainFragmentManager(getActivity()),"HintMessageDialog");
            }
        }

        // Resend calls bindCard again with the same BankInfo; loading stays until a callback hides
        // it.
        if (id == R.id.tv_resend_captcha) {
            ((AccountContract.AccountView) presenter).bindCard(bankInfo);
            showLoading();

        }

        if (id == R.id.btn_captcha_confirm) {
            // The captcha travels inside bankInfo, which verifyBindCard receives.
            bankInfo.captcha = captchaInput.getText().toString();
            ((AccountContract.AccountView) presenter).verifyBindCard(bankInfo);
            showLoading();
        }
    }

    @Override
    public void onAccountError(String error) {
        hideLoading();
        // The error string is stored in bankInfo.billRef. The countdown is reset and rescheduled,
        // and removeCallbacks first keeps only one pending run.
        bankInfo.billRef = error;

        showToast(context.getString(R.string.str_send_sms_code));
        if (countDownTimer != null) {
            countDownTimer.reset();
            handler.removeCallbacks(countDownTimer);
            handler.postDelayed(countDownTimer, 1000);
        }
    }

    @Override
    public void onAccountLoaded(String funType) {
        hideLoading();
        dismissSelf();
        ((AccountContract.AccountView) presenter).clearView(true);
        if (bindFromTag == 7 || bindFromTag == 2) {
            getActivity().finish();
        } else if (bindFromTag == 6) {
            getActivity().finish();
        } else if (bindFromTag == 5) {
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        } else {
            ((RPBankCardActivity) getActivity()).setToolbarTitle(context.getString(R.string.title_set_pay_pwd));
            ((RPBankCardActivity) getActivity()).setStep(1);

            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.bc_fragment_container, SetPayPasswordFragment.newInstance(funType), "set_pay_password")
                    .commit();
        }
    }

    @Override
    public void onResultReceived(String action, String message) {
        // Shows the text in a status-7 PayTipsDialog, the one-button acknowledgement form.
        hideLoading();
        PayTipsDialog payTipsDialog = PayTipsDialog.newInstance(7, message);
        if (getActivity() != null) {
            payTipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public void onErrorReceived(String code, String error) {
        // Errors use the same status-7 PayTipsDialog as results, so both paths look alike.
        hideLoading();
        PayTipsDialog payTipsDialog = PayTipsDialog.newInstance(7, error);
        if (getActivity() != null) {
            payTipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the callback on detach stops the countdown from running after the fragment
        // leaves its activity.
        if (countDownTimer != null) {
            handler.removeCallbacks(countDownTimer);
            countDownTimer.reset();
        }
    }
}
