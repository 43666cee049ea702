/*
 * Shows the wallet balance screen and its menu of wallet actions. initViews shows a loading view
 * and requests a token through RedPacketClient. Once the token is ready, the
 * WithdrawDetailPresenter loads the balance, and its callbacks fill in the balance and the
 * verify-identity row, or show errors and dialogs. The menu rows get their click listeners only
 * after the balance arrives. A tap either starts an activity or hides this fragment and adds a
 * child fragment on the back stack, retitling the host RPChangeActivity. The host must implement
 * UpdateSubTitleListener, which onAttach checks and which is told when a token request is
 * cancelled.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.redpacketsdk.WithdrawCallback;
import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.contract.WithdrawDetailContract.WithdrawDetailCallback;
import com.easemob.redpacketsdk.contract.WithdrawDetailContract.WithdrawDetailView;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.presenter2.WithdrawDetailPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.ChangeViewListener;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;
import com.easemob.redpacketui.ui.activity.RPWebViewActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.util.ClickUtils;

public class ChangeFragment extends BaseFragment implements View.OnClickListener, WithdrawDetailCallback, ChangeViewListener,
        HintMessageDialog.HintMessageCallback {

    /**
     * Static, so the value is shared by every instance and readable without a reference to this
     * fragment. The verify-identity tap sets it to true, and nothing in this class sets it back.
     */
    public static boolean verifyIdentityStarted = false;
    /**
     * Set in initViews only when arguments exist. The toolbar, title-style and progress calls all
     * go through it.
     */
    private RPChangeActivity changeActivity;
    private TextView balanceView;
    private TextView verifyIdentityView;
    private RelativeLayout layoutVerifyIdentity;
    private TextView poweredByView;
    /**
     * Null until onWithdrawLoaded stores it. The verify-identity tap, the forgot-password tap,
     * onWithdrawSuccess and markVerifyGoing all read it, so they depend on that callback having
     * run first.
     */
    private WithdrawInfo withdrawInfo;
    private TokenData tokenData;
    private String avatarUrl = "";
    private String userName = "";
    /**
     * onStatusCode overwrites this and onConfirmExit forwards it as bind_from_tag. It keeps this
     * default until a status code arrives.
     */
    private int bindFromTag = 9;
    //与宿主Activity通信
    private UpdateSubTitleListener listener;

    public interface UpdateSubTitleListener {
        void onUserInfoChanged();
    }

    /**
     * The keys written here must match the ones initViews reads back.
     */
    public static ChangeFragment newInstance(RedPacketInfo rpInfo, TokenData tokenData) {
        ChangeFragment changeFragment = new ChangeFragment();
        Bundle args = new Bundle();
        args.putParcelable("red_packet_info", rpInfo);
        args.putParcelable("token_data", tokenData);
        changeFragment.setArguments(args);
        return changeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_change;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        // Without arguments, changeActivity and tokenData stay null and the avatar and name keep
        // their empty defaults.
        if (getArguments() != null) {
            changeActivity = ((RPChangeActivity) getActivity());
            RedPacketInfo rpinfo = getArguments().getParcelable("red_packet_info");
            tokenData = getArguments().getParcelable("token_data");
            assert rpinfo != null;
            avatarUrl = rpinfo.avatarUrl;
            userName = rpinfo.userName;
        }

        balanceView = (TextView) view.findViewById(R.id.tv_change_balance);
        verifyIdentityView = (TextView) view.findViewById(R.id.tv_verify_identity);
        poweredByView = (TextView) view.findViewById(R.id.tv_powered_by);
        layoutVerifyIdentity = (RelativeLayout) view.findViewById(R.id.layout_verify_identity);
        if (!TextUtils.isEmpty(RedPacketConfig.getInstance().getPoweredByText())) {
            poweredByView.setOnClickListener(this);
            poweredByView.setText(RedPacketConfig.getInstance().getPoweredByText());
        }

        // The loading view stays up until a token or presenter callback calls hideLoading.
        showLoading();

        // The token request comes first. Only after it reports onRequested does the presenter's
        // loadBalance run.
        RedPacketClient.getInstance().requestToken(tokenData, new WithdrawCallback() {
            @Override
            public void onRequested() {
                ((WithdrawDetailView) presenter).loadBalance();
            }

            // On token failure the error view's retry repeats the token request. It shows the
            // activity's progress indicator instead of the loading view. A second failure only
            // hides that progress and toasts the message.
            @Override
            public void onResultReceived(String statusCode, String errorMessage) {
                hideLoading();
                showErrorView(true, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RPChangeActivity) getActivity()).showProgress();
                        RedPacketClient.getInstance().requestToken(tokenData, new WithdrawCallback() {
                            @Override
                            public void onRequested() {
                                ((WithdrawDetailView) presenter).loadBalance();
                            }

                            @Override
                            public void onResultReceived(String statusCode, String errorMessage) {
                                changeActivity.hideProgress();
                                showToast(errorMessage);
                            }

                            // Cancellation goes to the host through onUserInfoChanged. The null
                            // check covers a token callback that arrives after onDetach has
                            // cleared the listener.
                            @Override
                            public void onCancelled() {
                                if (listener != null) {
                                    listener.onUserInfoChanged();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancelled() {
                if (listener != null) {
                    listener.onUserInfoChanged();
                }
            }
        });
    }

    @Override
    protected View getTargetView() {
        // getView is non-null only between onCreateView and onDestroyView, so this lookup assumes
        // the view is live.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps before any navigation starts.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Each branch below compares against a different view id, so one tap runs at most one
        // branch.
        final int i = view.getId();
        if (i == R.id.tv_change_details) {
            Intent detailsIntent = new Intent(context, RPWebViewActivity.class);
            detailsIntent.putExtra("webview_from", 1006);
            startActivity(detailsIntent);
        }

        // The transaction hides rather than replaces this fragment and goes on the back stack.
        // Back therefore removes the added fragment and shows this one again with its state
        // intact.
        if (i == R.id.tv_my_bankcard) {
            changeActivity.setToolbarTitle(context.getString(R.string.my_bank_card));
            changeActivity.setRightImageVisible(true);
            changeActivity.setTitleBarStyle(false);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(this);
            transaction.addToBackStack(null);
            transaction.add(R.id.change_fragment_container, BankCardListFragment.newInstance(), "tag_card_list").commit();
        }

        if (i == R.id.tv_my_red_packet_records) {
            Intent recordIntent = new Intent(context, RPRecordActivity.class);
            recordIntent.putExtra("user_name", userName);
            recordIntent.putExtra("user_to_avatar", avatarUrl);
            startActivity(recordIntent);
        }

        // Passes the verifyStatus and verifyDetail stored by onWithdrawLoaded into the new
        // fragment.
        if (i == R.id.layout_verify_identity) {
            verifyIdentityStarted = true;
            changeActivity.setToolbarTitle(context.getString(R.string.verify_identity));
            changeActivity.setTitleBarStyle(false);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(this);
            transaction.addToBackStack(null);
            transaction.add(R.id.change_fragment_container, VerifyIdentityFragment.newInstance(withdrawInfo.verifyStatus, withdrawInfo.verifyDetail),
                    "tag_verify_identity").commit();
        }

        // The value of withdrawInfo.state picks the extra: state 1 sends bind_from_tag 4, and any
        // other state, such as 0, sends 3.
        if (i == R.id.tv_forget_pay_pwd) {
            if (withdrawInfo.state == 1) {
                Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 4);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 3);
                startActivity(intent);
            }
        }

        if (i == R.id.tv_common_problem) {
            Intent problemIntent = new Intent(context, RPWebViewActivity.class);
            problemIntent.putExtra("webview_from", 1003);
            startActivity(problemIntent);
        }

        if (i == R.id.tv_change_withdraw) {
            ((WithdrawDetailView) presenter).loadBankCard();
            // The loading view stays up until a presenter callback such as onWithdrawSuccess,
            // onStatusCode or onErrorReceived calls hideLoading.
            showLoading();
        }

        // The target fragment is set so that RechargeFragment can reach back to this fragment.
        if (i == R.id.tv_change_recharge) {
            changeActivity.setToolbarTitle(context.getString(R.string.change_recharge));
            changeActivity.setTitleBarStyle(false);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            RechargeFragment fragment = RechargeFragment.newInstance();
            fragment.setTargetFragment(ChangeFragment.this, 0);
            transaction.hide(this);
            transaction.addToBackStack(null);
            transaction.add(R.id.change_fragment_container, fragment, "tag_change_recharge").commit();
        }

        if (i == R.id.tv_powered_by) {
            Intent poweredIntent = new Intent(context, RPWebViewActivity.class);
            poweredIntent.putExtra("webview_from", 1009);
            startActivity(poweredIntent);
        }
    }

    /**
     * Called from onInfoLoaded, so these rows do nothing until a balance has loaded. A repeated
     * call just replaces the same listener.
     */
    private void bindClickListeners(View view) {
        layoutVerifyIdentity.setOnClickListener(this);
        poweredByView.setOnClickListener(this);
        view.findViewById(R.id.tv_change_withdraw).setOnClickListener(this);
        view.findViewById(R.id.tv_change_recharge).setOnClickListener(this);
        view.findViewById(R.id.tv_change_details).setOnClickListener(this);
        view.findViewById(R.id.tv_my_bankcard).setOnClickListener(this);
        view.findViewById(R.id.tv_my_red_packet_records).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_pay_pwd).setOnClickListener(this);
        view.findViewById(R.id.tv_common_problem).setOnClickListener(this);
    }


    @Override
    public void onWithdrawLoaded(WithdrawInfo withdrawInfo) {
        // The info is stored before the refresh because refreshVerifyIdentity reads the field, not
        // the parameter.
        this.withdrawInfo = withdrawInfo;
        refreshVerifyIdentity();
    }

    /**
     * The row is shown only when verifyEntryStatus is 1. Any other value returns early and leaves
     * its visibility as the layout set it. Status 3 makes the row unclickable and the other values
     * keep it clickable. Status 0 only recolours the text and keeps the layout's wording, while 1
     * adds icons and the verified text. A status outside 0 to 3 stays clickable with unchanged
     * text.
     */
    private void refreshVerifyIdentity() {
        //显示认证入口
        if (withdrawInfo.verifyEntryStatus == 1) {
            getView().findViewById(R.id.view_line_three).setVisibility(View.VISIBLE);
            layoutVerifyIdentity.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        //设置认证入口是否可以点击
        if (withdrawInfo.verifyStatus != 3) {
            layoutVerifyIdentity.setClickable(true);
        } else {
            layoutVerifyIdentity.setClickable(false);
        }

        if (withdrawInfo.verifyStatus == 0) {
            //显示为去认证
            verifyIdentityView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_red_color));
        } else if (withdrawInfo.verifyStatus == 1) {
            //显示为已认证
            Drawable leftDrawable = ContextCompat.getDrawable(context, R.drawable.rp_verify_identity);
            Drawable rightDrawable = ContextCompat.getDrawable(context, R.drawable.rp_arrow_forward);
            verifyIdentityView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
            verifyIdentityView.setText(R.string.yes_verify);
        } else if (withdrawInfo.verifyStatus == 2) {
            //显示为认证失败,需要重新认证
            verifyIdentityView.setText(R.string.verify_fail);
        } else if (withdrawInfo.verifyStatus == 3) {
            //显示为认证中,入口不可点击
            verifyIdentityView.setText(R.string.verify_going);
        }
    }

    @Override
    public void onInfoLoaded(String balance) {
        hideLoading();
        bindClickListeners(getView());
        changeActivity.hideProgress();
        // The balance string is formatted into detail_money_sign. For example, "12.50" fills that
        // string's placeholder.
        balanceView.setText(String.format(getString(R.string.detail_money_sign), balance));
    }

    /**
     * Unlike the token failure path, this retry reloads the balance directly without asking for a
     * new token.
     */
    @Override
    public void onResultReceived(String statusCode, String errorMessage) {
        hideLoading();
        changeActivity.hideProgress();
        showErrorView(true, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeActivity.showProgress();
                ((WithdrawDetailView) presenter).loadBalance();
            }
        });
        showToast(errorMessage);
    }

    @Override
    public void onStatusCode(int statusCode) {
        // The dialog is shown only while an activity is attached. Its confirm callback leads to
        // onConfirmExit.
        hideLoading();
        // Stored so that onConfirmExit, reached through the hint dialog's callback, can pass this
        // code on as bind_from_tag.
        bindFromTag = statusCode;
        HintMessageDialog hint = HintMessageDialog.newInstance(context.getString(R.string.withdraw_not_psd_msg), 102);
        hint.setCallback(ChangeFragment.this);
        if (getActivity() != null) {
            hint.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
        }
    }

    /**
     * Same step as the token callback in initViews: a ready token triggers the balance load.
     */
    @Override
    public void onRequested() {
        ((WithdrawDetailView) presenter).loadBalance();
    }

    /**
     * The presenter's info gets the wallet balance copied from the stored withdrawInfo before it
     * is handed on. This relies on onWithdrawLoaded having run.
     */
    @Override
    public void onWithdrawSuccess(WithdrawInfo withdrawInfo) {
        hideLoading();
        //balance为钱包余额
        withdrawInfo.balance = this.withdrawInfo.balance;
        changeActivity.setToolbarTitle(getString(R.string.title_change_withdraw));
        changeActivity.setTitleBarStyle(false);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        WithdrawMoneyFragment fragment = WithdrawMoneyFragment.newInstance(withdrawInfo);
        fragment.setTargetFragment(ChangeFragment.this, 0);
        transaction.hide(this);
        transaction.addToBackStack(null);
        transaction.add(R.id.change_fragment_container, fragment, "tag_change_withdraw").commit();
    }

    /**
     * Only hides the loading view and toasts, with no error view or retry, unlike
     * onResultReceived.
     */
    @Override
    public void onErrorReceived(String statusCode, String errorMessage) {
        hideLoading();
        showToast(errorMessage);
    }

    @Override
    public void onConfirmExit() {
        // bindFromTag holds the last status code from onStatusCode, or 9 if none has arrived.
        Intent intent = new Intent(context, RPBankCardActivity.class);
        //跳转到绑定银行卡界面
        intent.putExtra("bind_from_tag", bindFromTag);
        startActivity(intent);
    }

    @Override
    public void onNetworkRetry() {
    }

    /**
     * Lets other code mark verification as in progress locally without a reload. It sets the same
     * text and clickability that refreshVerifyIdentity gives status 3, and it needs withdrawInfo
     * to be loaded.
     */
    public void markVerifyGoing() {
        withdrawInfo.verifyStatus = 3;
        layoutVerifyIdentity.setClickable(false);
        verifyIdentityView.setText(R.string.verify_going);
    }

    /**
     * Returns a new WithdrawDetailPresenter on every call, so a caller that needs one instance
     * must keep the result.
     */
    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }

    public WithdrawDetailView<WithdrawDetailCallback> createPresenter() {
        return new WithdrawDetailPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows the cast failure with a message that names the missing interface. Attaching to
        // a host that does not implement it fails right away instead of later.
        try {
            listener = (UpdateSubTitleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement UpdateSubTitleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that token callbacks arriving after detach skip the host.
        listener = null;
    }
}
