/*
 * Shows a payment-confirmation dialog for the amount in a RedPacketInfo, paid from change or
 * through one of two order-based pay types chosen by PayInfo.payType. The factories put both
 * beans, and an optional from tag, into the arguments. onCreate reads them back and binds the
 * target fragment as the PayDialogCallback. A confirm tap does one of three things: it hands the
 * RedPacketInfo straight back, defers to a password prompt, or asks the presenter to create an
 * order. The order callbacks keep the order number and start the matching requester, and the paid
 * callbacks copy that number into billRef before handing the RedPacketInfo back.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.redpacketsdk.PayStatusCallback;
import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.contract.ProfileContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.ProfilePresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.PayDialogCallback;
import com.easemob.redpacketui.pay.PayRequester;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;
import com.easemob.redpacketui.util.ClickUtils;
import com.easemob.redpacketui.wechat.SignedPayRequester;

import java.util.Map;

public class PayChangeDialog extends BaseDialogFragment implements View.OnClickListener,
        ProfileContract.ProfileCallback, PayStatusCallback, PayRequester.PayResultCallback {
    private TextView amountView;
    private TextView balanceView;
    private ImageView changeIcon;
    private TextView pwdTipView;
    private RedPacketInfo moneyInfo;
    private PayInfo payInfo;
    private PayDialogCallback payCallback;
    /**
     * Read from the arguments in onCreate, where getInt gives 0 for a missing key, so the
     * two-argument factory leaves it at 0; only 101 changes the amount label.
     */
    private int fromTag = 0;
    /**
     * Order number from the latest order callback, copied into moneyInfo.billRef once a paid
     * callback arrives.
     */
    private String payOrderNo;
    /**
     * Copied from payInfo.balance in onCreate and shown only for pay type 0.
     */
    private double balance;

    /**
     * Leaves from_tag unset, so fromTag reads as 0 and the red-packet label is kept.
     */
    public static PayChangeDialog newInstance(RedPacketInfo moneyInfo, PayInfo payInfo) {
        PayChangeDialog fragment = new PayChangeDialog();
        Bundle args = new Bundle();
        args.putParcelable("money_info", moneyInfo);
        args.putParcelable("pay_info", payInfo);
        fragment.setArguments(args);
        return fragment;

    }

    public static PayChangeDialog newInstance(RedPacketInfo moneyInfo, PayInfo payInfo, int from) {
        PayChangeDialog fragment = new PayChangeDialog();
        Bundle args = new Bundle();
        args.putParcelable("money_info", moneyInfo);
        args.putParcelable("pay_info", payInfo);
        args.putInt("from_tag", from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Either onAttach overload leaves context set to the host, which the pay requesters are later
     * built with.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must set a target fragment implementing PayDialogCallback; a target of
        // another type fails here with this clearer message.
        try {
            payCallback = (PayDialogCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement PayDialogCallback");
        }

        if (getArguments() != null) {
            moneyInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            fromTag = getArguments().getInt("from_tag");
            // balance is read only here, so the shown balance is the value passed in at creation.
            balance = payInfo.balance;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.rp_pay_change_no_pwd_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run after onCreate, because updateView reads fromTag and both beans.
        initViews(view);
    }


    private void initViews(final View view) {
        amountView = (TextView) view.findViewById(R.id.tv_pay_money_amount);
        balanceView = (TextView) view.findViewById(R.id.tv_pay_change_balance);
        changeIcon = (ImageView) view.findViewById(R.id.iv_change_icon);
        pwdTipView = (TextView) view.findViewById(R.id.tv_pay_pwd_tip);

        view.findViewById(R.id.layout_pay_change).setOnClickListener(this);
        view.findViewById(R.id.ib_pay_closed).setOnClickListener(this);
        view.findViewById(R.id.btn_pay_no_pwd).setOnClickListener(this);
        TextView tvRedMoney = (TextView) view.findViewById(R.id.tv_red_money);
        // 101: opened for a transfer instead of a red packet
        if (fromTag == 101) {
            tvRedMoney.setText(R.string.transfer_money);
        }
        updateView();
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Builds a new ProfilePresenter on each call; onClick casts the inherited presenter field to
     * ProfileView to create orders.
     */
    public ProfileContract.ProfileView<ProfileContract.ProfileCallback> createPresenter() {
        ProfilePresenter presenter = new ProfilePresenter();
        return presenter;
    }

    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }


    // pay types: 0 = change, 3 = Alipay, 4 = WeChat Pay
    public void updateView() {
        // An empty or null moneyAmount leaves the amount text as laid out, while a non-numeric one
        // makes Double.valueOf throw; e.g. "12.5" is parsed to 12.5 and formatted by formatMoney.
        if (!TextUtils.isEmpty(moneyInfo.moneyAmount)) {
            amountView.setText(String.format("\uffe5%s", formatMoney(Double.valueOf(moneyInfo.moneyAmount))));
        }

        // Only pay types 0, 3 and 4 change the views; any other type keeps the layout's defaults.
        if (payInfo.payType == 0) {
            // balance + "" uses Double.toString, so a balance of 20 appears as "20.0" inside the
            // my_change text.
            balanceView.setText(String.format(getResources().getString(R.string.my_change), balance + ""));
            changeIcon.setImageResource(R.drawable.rp_change_icon);
            // The no-password tip is visible only when change can be spent without a password.
            if (payInfo.pwdRequired) {
                pwdTipView.setVisibility(View.GONE);
            } else {
                pwdTipView.setVisibility(View.VISIBLE);
            }
        }

        if (payInfo.payType == 3) {
            balanceView.setText(getResources().getString(R.string.ali_pay));
            changeIcon.setImageResource(R.drawable.rp_alipay_icon);
            pwdTipView.setVisibility(View.GONE);
        }

        if (payInfo.payType == 4) {
            balanceView.setText(getResources().getString(R.string.wx_pay));
            changeIcon.setImageResource(R.drawable.rp_wxpay_icon);
            pwdTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Order string for pay type 3; the order number is kept for billRef, and this dialog is the
     * requester's result callback.
     */
    @Override
    public void onResultReceived(String orderInfo, String orderNo) {
        hideLoading();
        payOrderNo = orderNo;
        PayRequester requester = new PayRequester(context, this);
        requester.pay(orderInfo);
    }

    /**
     * Pay type 4 order arrives as a parameter map; the requester gets no callback, so this dialog
     * registers as the client's PayStatusCallback before pay starts so the result reaches it.
     */
    @Override
    public void onOrderLoaded(Map<String, String> map, String orderNo) {
        hideLoading();
        payOrderNo = orderNo;
        SignedPayRequester requester = new SignedPayRequester(context);
        RedPacketClient.getInstance().setPayStatusCallback(this);
        requester.pay(map);
    }


    /**
     * Both failure callbacks clear the loading shown in onClick and only toast, leaving the dialog
     * open for another try.
     */
    @Override
    public void onErrorReceived(String code, String message) {
        hideLoading();
        showToast(message);

    }

    @Override
    public void onCodeReceived(String code, String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onClick(View v) {
        // A tap that isFastClick flags is ignored, so rapid taps do not start a second order.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Hands both beans to the callback to choose another pay method, then closes this dialog.
        if (v.getId() == R.id.layout_pay_change) {
            payCallback.showChoosePayDialog(moneyInfo, payInfo);
            dismissDialog();
        }

        if (v.getId() == R.id.btn_pay_no_pwd) {
            // For change with a password, the callback shows tips with status 1 while this dialog
            // is only hidden, so the fragment and its fields stay in place.
            if (payInfo.pwdRequired && payInfo.payType == 0) {
                payCallback.showPayTipsNoPwd(1, payInfo);
                getDialog().hide();
            } else {
                // Change without a password needs no order, so the amount goes straight to the
                // callback.
                if (payInfo.payType == 0) {
                    payCallback.onRedPacketInfoLoaded(moneyInfo);
                    dismissDialog();
                }

                if (payInfo.payType == 3) {
                    // The loading indicator stays up until onResultReceived, onOrderLoaded,
                    // onErrorReceived or onCodeReceived dismisses it.
                    showLoading();
                    ((ProfileContract.ProfileView) presenter).createAlipayOrder(moneyInfo.moneyAmount);
                }

                if (payInfo.payType == 4) {
                    showLoading();
                    ((ProfileContract.ProfileView) presenter).createWechatOrder(moneyInfo.moneyAmount);
                }

            }

        }

        if (v.getId() == R.id.ib_pay_closed) {
            dismissDialog();
        }
    }

    @Override
    public void onWechatPaid() {
        // Records pay type 4 in the shared config. dismissAllowingStateLoss lets the dialog close
        // even if this callback comes after the host saved its state.
        RedPacketConfig.getInstance().setPayType(4);
        moneyInfo.billRef = payOrderNo;
        payCallback.onRedPacketInfoLoaded(moneyInfo);
        dismissAllowingStateLoss();
    }

    @Override
    public void onAlipayPaid() {
        // Same as the type 4 path but records pay type 3.
        RedPacketConfig.getInstance().setPayType(3);
        moneyInfo.billRef = payOrderNo;
        payCallback.onRedPacketInfoLoaded(moneyInfo);
        dismissAllowingStateLoss();
    }

    @Override
    public void onPayError(int errorCode) {
        // Only -1 and -2 get a toast; any other code is ignored and the dialog stays open.
        switch (errorCode) {
            case -1:
                showToast(getString(R.string.rp_str_pay_failure));
                break;
            case -2:
                showToast(getString(R.string.rp_str_user_cancel));
                break;
        }
    }

    /**
     * getView is non-null only while the fragment's view exists, so this is valid only between
     * onCreateView and onDestroyView.
     */
    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }
}
