/*
 * Lets the user withdraw part of their balance to a bank card. initViews reads the WithdrawInfo
 * argument and the configured minimum and maximum, then fills the card and balance labels.
 * Confirming validates the typed amount and stores it, formatted, on withdrawInfo. It then opens
 * WithdrawPwdDialog directly or, when the card details are incomplete, first pushes
 * BankCardInfoFragment, whose callback showPasswordDialog opens the same dialog. A confirmed
 * password sends the fragment back and asks its target ChangeViewListener to refresh.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.ChangeViewListener;
import com.easemob.redpacketui.callback.SimpleTextWatcher;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.util.ClickUtils;
import com.easemob.redpacketui.util.MoneyFormatter;

/**
 * 提现界面
 *
 */
public class WithdrawMoneyFragment extends BaseFragment implements View.OnClickListener,WithdrawPwdDialog.WithdrawPwdDialogCallback,BankCardInfoFragment.BankCardInfoCallback {

    /**
     * Bundle key shared by newInstance and initViews.
     */
    private static final String ARGS_WITHDRAW_INFO = "args_withdraw_info";
    private WithdrawInfo withdrawInfo;
    private ChangeViewListener refreshCallback;
    private EditText amountEdit;
    /**
     * Parsed once from withdrawInfo.balance and used as the upper bound in the last validation
     * check.
     */
    private double changeBalance;
    /**
     * Read from RedPacketConfig each time the views are built and parsed with parseDouble, so the
     * configured strings must be numeric.
     */
    private double maxLimit,minLimit;

    public static WithdrawMoneyFragment newInstance(WithdrawInfo withdrawInfo) {
        WithdrawMoneyFragment withdrawMoneyFragment = new WithdrawMoneyFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGS_WITHDRAW_INFO, withdrawInfo);
        withdrawMoneyFragment.setArguments(args);

        return withdrawMoneyFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_withdraw_money;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        try {
            // The target fragment must implement ChangeViewListener; it is told to refresh only
            // after a successful withdrawal.
            refreshCallback = (ChangeViewListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement RefreshChangeCallback");
        }

        if (getArguments() != null) {
            withdrawInfo = getArguments().getParcelable(ARGS_WITHDRAW_INFO);
            // withdrawInfo.balance must be numeric text, because parseDouble throws
            // NumberFormatException otherwise.
            changeBalance = Double.parseDouble(withdrawInfo.balance);
        }

        maxLimit = Double.parseDouble(RedPacketConfig.getInstance().getWithdrawMaxLimit());
        minLimit = Double.parseDouble(RedPacketConfig.getInstance().getWithdrawMinLimit());

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_withdraw_bankcard_name);
        tvTitle.setText(String.format(getString(R.string.withdraw_bankcard_name),
                withdrawInfo.bankName,
                MoneyFormatter.formatBankCardNo(withdrawInfo.cardNo)));

        TextView tvBalance = (TextView) view.findViewById(R.id.tv_withdraw_change_balance);
        tvBalance.setText(String.format(getString(R.string.withdraw_change_balance), withdrawInfo.balance));

        amountEdit = (EditText) view.findViewById(R.id.et_withdraw_amount);
        amountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

        view.findViewById(R.id.btn_change_withdraw_confrim).setOnClickListener(this);
        view.findViewById(R.id.tv_withdraw_all).setOnClickListener(this);
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    public BaseView getPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils.isFastClick reports true, so a repeated tap neither
        // re-runs validation nor opens a second dialog.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_change_withdraw_confrim) {
            // Empty text and unparsable text both get the same not-null message.
            if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                showToast(context.getString(R.string.withdraw_money_not_null));
                return;
            }
            // 是否是零元
            double amount;
            try {
                amount = Double.parseDouble(amountEdit.getText().toString());
            } catch (NumberFormatException e) {
                showToast(context.getString(R.string.withdraw_money_not_null));
                return;
            }

            // Checks run in order: zero, minimum, maximum, then balance, and the first failure
            // shows its toast and stops. For example, with a minimum of 10, a maximum of 20000 and
            // a balance of 50, entering 5 reports the minimum, 30000 the maximum and 60 the
            // balance.
            if (amount == 0) {
                showToast(context.getString(R.string.withdraw_money_not_zero));

                return;
            }
            if(amount < minLimit){
                showToast(String.format(getString(R.string.single_withdraw_min_limit), formatMoney(minLimit)));
                return;
            }
            if(amount > maxLimit){
                showToast(String.format(getString(R.string.single_withdraw_max_limit),formatMoney(maxLimit)));
                return;
            }
            // 是否大于零钱额度
            if (amount > changeBalance) {
                showToast(context.getString(R.string.withdraw_money_not_max_change));
                return;
            }

            // The keyboard is hidden before a dialog or a new fragment covers the input field.
            hideKeyboard();
            // Both password-dialog paths pass on the formatted amount stored here, including the
            // later call to showPasswordDialog.
            withdrawInfo.withdrawAmount = formatMoney(amount);

            if(withdrawInfo.completed){
                // 弹出密码对话框
                WithdrawPwdDialog withdrawPwdDialog = WithdrawPwdDialog.newInstance(withdrawInfo.cardId,withdrawInfo.withdrawAmount);
                // Setting this fragment as target makes it the dialog's WithdrawPwdDialogCallback.
                withdrawPwdDialog.setTargetFragment(this,0);
                if (getActivity() != null) {
                    withdrawPwdDialog.show(obtainFragmentManager(getActivity()),"WithdrawPwdDialog");
                }
            }else {
                // 银行卡信息不完整，先进入补全银行卡信息界面
                RPChangeActivity activity = (RPChangeActivity) getActivity();
                // The host is cast to RPChangeActivity so its toolbar can be retitled; any other
                // host activity would fail this cast.
                activity.setToolbarTitle(getString(R.string.complete_card_information));
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                BankCardInfoFragment bankCardInfoFragment = BankCardInfoFragment.newInstance(withdrawInfo);
                bankCardInfoFragment.setTargetFragment(this,0);
                // This fragment is hidden, not replaced, and the step goes on the back stack, so
                // Back returns to the amount already typed. BankCardInfoFragment targets this
                // fragment so it can call showPasswordDialog.
                transaction.hide(this);
                transaction.addToBackStack(null);
                transaction.add(R.id.change_fragment_container, bankCardInfoFragment, "tag_complete_card").commit();
            }
        } else if (id == R.id.tv_withdraw_all) {
            // Fills in the raw balance string, which is still validated when confirm is tapped.
            amountEdit.setText(withdrawInfo.balance);
        }
    }

    @Override
    public void showPasswordDialog() {
        // Called by BankCardInfoFragment once the card details are complete. Setting completed
        // makes a later confirm go straight to the password dialog.
        withdrawInfo.completed = true;
        WithdrawPwdDialog withdrawPwdDialog = WithdrawPwdDialog.newInstance(withdrawInfo.cardId,withdrawInfo.withdrawAmount);
        withdrawPwdDialog.setTargetFragment(this,0);
        if (getActivity() != null) {
            withdrawPwdDialog.show(obtainFragmentManager(getActivity()),"WithdrawPwdDialog");
        }
    }

    @Override
    public void onWithdrawPwdConfirmed() {
        showToast(context.getString(R.string.msg_withdraw_success));
        // The back press pops the card-info entry or leaves the screen, and then the target is
        // asked to refresh.
        getActivity().onBackPressed();
        refreshCallback.onRequested();
    }
}
