/*
 * Collects a new payment password twice in a GridPasswordView inside RPBankCardActivity. The first
 * entry is stored and the second must match it. A match encodes the password with PasswordEncoder
 * and sends it, with the phone captcha from the arguments, through the presenter's resetPayPwd. A
 * mismatch shows an error and restarts the entry. The fragment reports setStep(2) after the first
 * entry and setStep(1) on restart, so the activity's back press calls back() while the second
 * entry is pending. onRequested handles success and onResultReceived shows the error message.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.BankBindContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.utils.PasswordEncoder;
import com.easemob.redpacketsdk.presenter2.BankPresenter2;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;

/**
 * Casts getActivity() to RPBankCardActivity, so it must be hosted by that activity.
 */
public class SetPayPasswordFragment extends BaseFragment
        implements BankBindContract.BankBindCallback {

    private TextView hintText;
    private TextView errorHintText;
    private GridPasswordView passwordView;
    /**
     * Created only when arguments exist. newInstance always sets them, but an instance made any
     * other way would have a null bankInfo when it submits.
     */
    private BankInfo bankInfo;
    /**
     * Holds the first entry until the second arrives; it is reset to "" on a mismatch or on
     * back().
     */
    private String firstPassword = "";
    private boolean isFirstStep = true;

    public static SetPayPasswordFragment newInstance(String phoneCaptcha) {
        SetPayPasswordFragment payPasswordFragment = new SetPayPasswordFragment();
        Bundle args = new Bundle();
        args.putString("args_phone_captcha", phoneCaptcha);
        payPasswordFragment.setArguments(args);
        return payPasswordFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_set_pay_password;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (null != getArguments()) {
            bankInfo = new BankInfo();
            bankInfo.captcha = getArguments().getString("args_phone_captcha");
        }

        hintText = (TextView) view.findViewById(R.id.tv_pay_password_hint);
        errorHintText = (TextView) view.findViewById(R.id.tv_set_pay_error_hint);
        passwordView = (GridPasswordView) view.findViewById(R.id.gpv_pay_inputView);
        passwordView.requestFocus();
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard for the focused grid.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Hides the mismatch error as soon as the user types the first digit of a new
                // first entry.
                if (isFirstStep && psw.length() == 1 &&
                        errorHintText.getVisibility() == View.VISIBLE) {
                    errorHintText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onInputFinish(String psw) {
                // The first entry is stored, the second one has to match it
                if (isFirstStep) {
                    isFirstStep = false;
                    firstPassword = psw;
                    hintText.setText(getString(R.string.tv_password_hint_two));
                    // Clears the grid for the confirmation entry. Step 2 makes a back press
                    // restart through back() instead of leaving the screen.
                    passwordView.clearPassword();
                    ((RPBankCardActivity) getActivity()).setStep(2);
                } else {
                    if (firstPassword.equals(psw)) {
                        // Only the encoded form is stored in bankInfo and sent.
                        bankInfo.payPwd = PasswordEncoder.encode(psw);
                        ((BankBindContract.BankBindView) presenter).resetPayPwd(bankInfo);
                        // The loading indicator is hidden again in onRequested or in
                        // onResultReceived.
                        showLoading();
                    } else {
                        errorHintText.setVisibility(View.VISIBLE);
                        hintText.setText(getString(R.string.tv_password_hint_one));
                        ((RPBankCardActivity) getActivity()).setStep(1);
                        isFirstStep = true;
                        passwordView.clearPassword();
                        firstPassword = "";
                    }
                }
            }
        });
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    /**
     * Called by RPBankCardActivity on a back press at step 2. It returns to the first entry and
     * clears all state from the first attempt.
     */
    public void back() {
        hintText.setText(getString(R.string.tv_password_hint_one));
        ((RPBankCardActivity) getActivity()).setStep(1);
        isFirstStep = true;
        if (errorHintText.getVisibility() == View.VISIBLE) {
            errorHintText.setVisibility(View.GONE);
        }
        passwordView.clearPassword();
        firstPassword = "";
    }

    @Override
    public void onRequested() {
        hideLoading();
        showToast(context.getString(R.string.str_set_psd_success));
        // Leave every fragment on the back stack
        for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
            getActivity().onBackPressed();
        }
        ((BankBindContract.BankBindView) presenter).updateSettings();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onResultReceived(String code, String msg) {
        hideLoading();
        // On failure the entered passwords stay as they are; only the server message is shown.
        showToast(msg);
    }

    /**
     * Builds a new BankPresenter2 on each call, and getPresenter delegates here.
     */
    public BankBindContract.BankBindView<BankBindContract.BankBindCallback> createPresenter() {
        return new BankPresenter2();
    }

    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }
}
