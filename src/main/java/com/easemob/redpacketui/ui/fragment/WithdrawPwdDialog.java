/*
 * Collects the payment password for a withdrawal and submits it. The card id and amount come in as
 * arguments, and initViews reuses the shared pay-password layout, hiding the pay-method rows and
 * the resend button. When all digits are entered, the password is optionally encoded and sent
 * through the VerifyView presenter's withdraw call. The result returns through VerifyCallback:
 * success dismisses the dialog and notifies the target fragment's WithdrawPwdDialogCallback, while
 * failure clears the input and shows a tips dialog.
 */
package com.easemob.redpacketui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.redpacketsdk.contract.VerifyContract.VerifyCallback;
import com.easemob.redpacketsdk.contract.VerifyContract.VerifyView;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.TransferPresenter;
import com.easemob.redpacketsdk.utils.PasswordEncoder;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

/**
 * 提现的密码输入对话框
 *
 *
 */
public class WithdrawPwdDialog extends BaseDialogFragment implements View.OnClickListener , VerifyCallback {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARGS_BIND_CARDID = "args_bind_cardId";
    private static final String ARGS_WITHDRAW_MONEY = "args_withdraw_money";
    private GridPasswordView mPasswordView;
    private WithdrawPwdDialogCallback callback;
    private String bindCardId;
    private String withdrawMoney;

    /**
     * The amount is passed as already formatted text and shown exactly as given.
     */
    public static WithdrawPwdDialog newInstance(String bindCardId,String withdrawMoney) {
        WithdrawPwdDialog d = new WithdrawPwdDialog();

        Bundle args = new Bundle();
        args.putString(ARGS_BIND_CARDID, bindCardId);
        args.putString(ARGS_WITHDRAW_MONEY,withdrawMoney);
        d.setArguments(args);

        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.rp_pay_has_pwd_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View getTargetView() {
        // Gives the base class the target_layout view. It relies on getView, so it only works
        // after onCreateView has returned.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * 初始化View.
     *
     * @param view 根布局
     */

    private void initViews(View view) {

        TextView subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        TextView tvAmount = (TextView) view.findViewById(R.id.tv_pay_money_amount);

        subtitle.setText(getString(R.string.str_withdraw));
        tvAmount.setText(String.format(getString(R.string.detail_money_sign),withdrawMoney));
        // Hides the pay-method row and its divider, since a withdrawal offers no choice of method.
        view.findViewById(R.id.layout_pay).setVisibility(View.GONE);
        view.findViewById(R.id.divider3).setVisibility(View.GONE);

        mPasswordView = (GridPasswordView) view.findViewById(R.id.et_pay_pwd);
        // Focus is requested in a posted Runnable so it runs after the view is attached, and the
        // soft-input mode asks for the keyboard to open with the dialog.
        mPasswordView.post(new Runnable() {
            @Override
            public void run() {
                mPasswordView.forceInputViewGetFocus();
            }
        });
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // Sends the plain digits unless RedPacketConfig requires encryption, in which case
                // the output of PasswordEncoder is sent instead.
                String rsaPwd = psw;
                if (RedPacketConfig.getInstance().needEncryptPassword()){
                    rsaPwd = PasswordEncoder.encode(psw);
                }
                // 密码输入完成
                ((VerifyView)presenter).withdraw(bindCardId,rsaPwd,withdrawMoney);
                // Loading is shown once the request starts and is hidden again in both onRequested
                // and onResultReceived.
                showLoading();
            }
        });

        Button forgetPwd = (Button) view.findViewById(R.id.btn_forget_pwd);
        View resend = view.findViewById(R.id.btn_resend_code);

        // 只有忘记密码逻辑，去掉重新发送
        resend.setVisibility(View.GONE);
        forgetPwd.setText(context.getString(R.string.str_forget_pay_pwd));
        forgetPwd.setOnClickListener(this);
        view.findViewById(R.id.ib_pay_closed).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The target fragment must implement the callback; a target of another type is
            // rethrown with a clearer message.
            callback = (WithdrawPwdDialogCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement WithdrawPwdDialogCallback");
        }
        if (getArguments() != null) {
            bindCardId = getArguments().getString(ARGS_BIND_CARDID);
            withdrawMoney = getArguments().getString(ARGS_WITHDRAW_MONEY);
        }
    }

    @Override
    public void onClick(View v) {
        // Forgot password dismisses the dialog and opens RPBankCardActivity with bind_from_tag 4
        // without waiting for a result. The only other registered click, the close button, just
        // dismisses.
        if (v.getId() == R.id.btn_forget_pwd) {
            dismiss();
            Intent intent = new Intent(getActivity(),RPBankCardActivity.class);
            intent.putExtra("bind_from_tag",4);
            startActivity(intent);
        } else {
            dismiss();
        }
    }

    public VerifyView<VerifyCallback> createPresenter() {
        // Returns a new TransferPresenter on every call, including each call through getPresenter.
        return new TransferPresenter();
    }

    @Override
    public void onRequested() {
        // On success, the keyboard and loading indicator are removed before dismissing, then the
        // callback runs, so the caller navigates with no dialog left showing.
        hideSoftKeyboard(mPasswordView);
        hideLoading();
        dismiss();
        callback.onWithdrawPwdConfirmed();
    }

    @Override
    public void onResultReceived(String errorType, String message) {
        hideLoading();
        // On failure the dialog stays open with the digits cleared for another try. A tips dialog
        // of type 7 shows the received message, and it is skipped when no activity is attached.
        mPasswordView.clearPassword();

        PayTipsDialog tipsDialog = PayTipsDialog.newInstance(7, message);

        if (getActivity() != null) {
            tipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }

    /**
     * Implemented by the fragment that opens this dialog; it is called once for each successful
     * withdrawal.
     */
    public interface WithdrawPwdDialogCallback{
        void onWithdrawPwdConfirmed();
    }
}
