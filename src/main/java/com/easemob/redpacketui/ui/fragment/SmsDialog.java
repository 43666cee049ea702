/*
 * Checks the SMS code sent to the bound phone for a new device. The arguments carry the request's
 * billRef and the phone shown in the prompt; confirm opens only for six characters and sends the
 * code with billRef, while resend asks for a new code. A countdown starts on the resend text a
 * second after the view is built and again after each new code; onInfoLoaded replaces billRef, so
 * the next check uses the latest request. Success closes the dialog and tells the target fragment.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.redpacketsdk.contract.PasswordContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.PasswordPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.SimpleTextWatcher;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;
import com.easemob.redpacketui.util.CaptchaCountDown;

/**
 * The SMS check of a new device: the server sent a code to the bound phone (billRef names the
 * request); once the code is verified the target fragment is told to pay again.
 */
public class SmsDialog extends BaseDialogFragment implements View.OnClickListener, PasswordContract.PasswordCallback {

    public interface SmsDialogListener {
        void onSmsVerified();
    }

    /**
     * Starts from the arguments and is replaced by each resend, so the code is checked against the
     * latest request.
     */
    private String billRef;
    private EditText captchaInput;
    private CaptchaCountDown countDown;
    /**
     * Created with the dialog, so it posts to the looper of the thread that builds it.
     */
    private final Handler handler = new Handler();

    public static SmsDialog newInstance(String billRef, String phone) {
        SmsDialog dialog = new SmsDialog();
        Bundle args = new Bundle();
        args.putString("bill_ref", billRef);
        args.putString("phone", phone);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rp_fragment_phone_captcha, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        billRef = getArguments().getString("bill_ref");
        ((TextView) view.findViewById(R.id.tv_captcha_name)).setText(
                String.format(getString(R.string.captcha_send_phone), getArguments().getString("phone")));
        captchaInput = (EditText) view.findViewById(R.id.ed_input_captcha);
        final View confirm = view.findViewById(R.id.btn_captcha_confirm);
        confirm.setEnabled(false);
        confirm.setOnClickListener(this);
        captchaInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Confirm opens at exactly six characters: five or seven keep it closed.
                confirm.setEnabled(s.length() == 6);
            }
        });
        TextView resend = (TextView) view.findViewById(R.id.tv_resend_captcha);
        resend.setOnClickListener(this);
        view.findViewById(R.id.tv_not_receive_msg).setVisibility(View.GONE);
        countDown = new CaptchaCountDown(context, resend, getString(R.string.str_resend));
        // The countdown on the resend text starts one second after the view is built.
        handler.postDelayed(countDown, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_captcha_confirm) {
            ((PasswordContract.PasswordView) presenter).requestDeviceVerify(captchaInput.getText().toString(), billRef);
        } else {
            ((PasswordContract.PasswordView) presenter).requestDeviceChange();
        }
        showLoading();
    }

    @Override
    public void onLoadRequested() {
        hideLoading();
        dismiss();
        ((SmsDialogListener) getTargetFragment()).onSmsVerified();
    }

    @Override
    public void onInfoLoaded(String billRef) {
        hideLoading();
        this.billRef = billRef;
        showToast(getString(R.string.str_send_sms_code));
        // The countdown restarts from the start for the new code.
        countDown.reset();
        handler.postDelayed(countDown, 1000);
    }

    @Override
    public void onErrorReceived(String code, String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onResultReceived(String code, String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown and drops any pending start, so neither touches the resend text
        // after the dialog leaves.
        if (countDown != null) {
            countDown.cancel();
            handler.removeCallbacks(countDown);
        }
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public BaseView getPresenter() {
        // A new presenter for each dialog; the base attaches and clears it.
        return new PasswordPresenter();
    }
}
