/*
 * Lets the user type a top-up amount and starts payment for it through a PayTypePresenter.
 * initViews binds the target fragment as a ChangeViewListener and keeps the recharge button
 * disabled until something is typed. A click checks the amount against RedPacketConfig's single
 * limit and passes the text to the presenter's showTransfer. The presenter's callbacks then open
 * the add-card, password, pay-choice or tips dialogs. Once onBankCardAdded arrives, the screen
 * closes, a success toast shows and the listener is asked to refresh.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.contract.TransferContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.PayTypePresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.AddBankCardCallback;
import com.easemob.redpacketui.callback.ChangeViewListener;
import com.easemob.redpacketui.callback.PayDialogCallback;
import com.easemob.redpacketui.callback.SimpleTextWatcher;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.util.ClickUtils;

/**
 * The fragment must be added with setTargetFragment pointing at a ChangeViewListener, because
 * initViews casts the target to that type.
 */
public class RechargeFragment extends BaseFragment implements View.OnClickListener,
        TransferContract.TransferCallback, AddBankCardCallback, PayDialogCallback, PayChooseDialog.PayChooseDialogCallback {

    private EditText amountEdit;
    private Button rechargeButton;
    private ChangeViewListener refreshCallback;
    /**
     * Kept so handlePayStatus can re-show, update or dismiss the password dialog opened by
     * onTransferSent.
     */
    private PayPasswordDialog payPwdDialog;


    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_recharge;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        try {
            // A target of the wrong type is rethrown as ClassCastException with a message naming
            // the required interface.
            refreshCallback = (ChangeViewListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement RefreshChangeCallback");
        }
        amountEdit = (EditText) view.findViewById(R.id.et_recharge_amount);
        String amount = String.format(getString(R.string.single_limit),
                RedPacketConfig.getInstance().getSingleLimit());
        amountEdit.setHint(amount);
        rechargeButton = (Button) view.findViewById(R.id.btn_recharge);
        rechargeButton.setEnabled(false);
        amountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The button is enabled on the first character and never disabled again, even if
                // the field is later cleared; onClick therefore checks for empty text itself.
                if (s.length()>=1 && !rechargeButton.isEnabled()) {
                    rechargeButton.setEnabled(true);
                }
            }
        });
        view.findViewById(R.id.btn_recharge).setOnClickListener(this);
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
    public void onClick(View v) {

        // Taps that ClickUtils.isFastClick reports as too quick are ignored.
        if (!ClickUtils.isFastClick()) {
            // The limit string is parsed on every click, so a non-numeric limit throws
            // NumberFormatException here.
            double single_limit = Double.valueOf(RedPacketConfig.getInstance().getSingleLimit());
            if (v.getId()==R.id.btn_recharge) {
                if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                    showToast(context.getString(R.string.recharge_money_not_null));
                } else {
                    double amount;
                    // Input that does not parse as a number, such as a lone ".", gets the same
                    // toast as an empty field.
                    try {
                        amount = Double.parseDouble(amountEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        showToast(context.getString(R.string.recharge_money_not_null));
                        return;
                    }
                    // Example: with limit "500", input "0.00" gets the not-zero toast, "600" gets
                    // the limit toast showing formatAmount(500.0), and "200" goes on to
                    // showTransfer.
                    if (amount==0) {
                        showToast(context.getString(R.string.recharge_money_not_zero));
                    } else if (amount > single_limit) {
                        showToast(String.format(context.getString(R.string.recharge_money_limit),
                                formatAmount(single_limit)));
                    } else {
                        // The trimmed text is sent, not the parsed double, so "200.5" is sent
                        // exactly as typed.
                        String mAmount = amountEdit.getText().toString().trim();
                        ((TransferContract.TransferView) presenter).showTransfer(mAmount);
                        showLoading();
                        hideKeyboard();
                    }
                }
            }
        }
    }

    public TransferContract.TransferView<TransferContract.TransferCallback> createPresenter() {
        return new PayTypePresenter();
    }

    @Override
    public void onRedPacketInfoLoaded(RedPacketInfo info) {

    }

    @Override
    public void onTransferReady(RedPacketInfo info, PayInfo payInfo) {
        hideLoading();
        // Hides the spinner and opens the add-card dialog with this fragment as target. On success
        // it comes back through onBankCardAdded.
        DialogFragment addCardDialog = AddBankCardDialog.newInstance(info, payInfo,
                0, 102);
        addCardDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            addCardDialog.show(obtainFragmentManager(getActivity()), "addCardDialog");
        }
    }

    @Override
    public void onResultReceived(String errorCode, String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void showPayTipsNoPwd(int targetState, PayInfo payInfo) {

    }

    @Override
    public void onTransferSent(RedPacketInfo info, PayInfo payInfo) {
        hideLoading();
        // Builds a new password dialog each time and replaces the field that handlePayStatus works
        // on.
        payPwdDialog = PayPasswordDialog.newInstance(info, payInfo, 102);
        payPwdDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            payPwdDialog.show(obtainFragmentManager(getActivity()), "pwdPayDialog");
        }
    }

    @Override
    public void onPayInfoLoaded(int payState, PayInfo payInfo) {
        hideLoading();
        // Unlike the other dialogs here, the tips dialog gets no target fragment.
        PayTipsDialog dialog = PayTipsDialog.newInstance(payState, payInfo);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onBankCardAdded() {
        // The activity is backed out before the toast and refresh, so it relies on getActivity()
        // still being attached when this callback arrives.
        getActivity().onBackPressed();
        showToast(context.getString(R.string.recharge_success));
        refreshCallback.onRequested();
    }

    private void handlePayStatus(RedPacketInfo info, PayInfo payInfo) {
        // Only states 2 and 1 are handled. State 2 dismisses the password dialog; state 1 re-shows
        // and updates it, or creates it through onTransferSent when it has no window. Any other
        // payType is ignored.
        int payState = payInfo.payType;
        if (payState == 2) {
            if (payPwdDialog != null) {
                payPwdDialog.dismiss();
            }
        } else if (payState == 1) {
            if (payPwdDialog != null && payPwdDialog.getDialog() != null) {
                payPwdDialog.getDialog().show();
                payPwdDialog.updatePayInfo(payInfo);
            } else {
                onTransferSent(info, payInfo);
            }
        }
    }

    @Override
    public void onPayInfoReady(RedPacketInfo info, PayInfo payInfo) {
        onTransferSent(info, payInfo);
    }

    @Override
    public void showChoosePayDialog(RedPacketInfo info, PayInfo payInfo) {
        // The three flags are cleared on the passed PayInfo object itself before the choice dialog
        // is built, so the caller's instance keeps the changes.
        payInfo.balancePayEnabled = false;
        payInfo.showBankCard = false;
        payInfo.showWallet = false;
        DialogFragment dialog = PayChooseDialog.newInstance(info, payInfo);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "choosePayDialog");
        }
    }

    @Override
    public void onPaySelected(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        handlePayStatus(redPacketInfo, payInfo);
    }

    @Override
    public void onPayBack(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        handlePayStatus(redPacketInfo, payInfo);
    }
}
