/*
 * Base for the send-red-packet screens: it holds the packet being sent, the amount limits and
 * greetings from RedPacketConfig, and drives the payment dialogs. A subclass fills redPacketInfo
 * and calls checkTokenAndSend, which refreshes the token through the host activity when it is
 * empty and then asks the presenter to show the packet while the send button stays disabled. The
 * presenter answers through the callbacks, most of which hide loading, re-enable the button and
 * open one dialog (password pay, no-password pay, add bank card, pay tips, pay choice or SMS
 * check), keeping payInfo and the dialog references. Dialog results come back through onPayBack or
 * onPaySelected into dispatchPayState. onInfoLoaded finally returns the packet data to the
 * activity and closes it.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.redpacketsdk.TokenCallback;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.contract.RedPacketSendContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.PacketSendPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.AddBankCardCallback;
import com.easemob.redpacketui.callback.PayDialogCallback;
import com.easemob.redpacketui.callback.RefreshTokenListener;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;

/**
 * The fragment shown when sending red packet, also the base fragment for all subclass of red packet fragment.
 */
public class SendRedPacketFragment extends BaseFragment implements View.OnClickListener, RedPacketSendContract.RedPacketSendCallback, AddBankCardCallback,
        PayDialogCallback, PayChooseDialog.PayChooseDialogCallback, SmsDialog.SmsDialogListener, PayTipsDialog.OnRetryClickListener {
    private Button sendButton;
    private PayPasswordDialog pwdPayDialog;
    private PayChangeDialog noPwdPayDialog;
    public TextView popupMsg;
    public RedPacketInfo redPacketInfo = new RedPacketInfo();
    /**
     * Defaults that last until loadConfig, called from initViews, replaces both limits with the
     * configured values.
     */
    public double maxAmount = 100.00f;
    public double minAmount = 0.01f;
    public String[] greetings;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * initViews raises this from 0 to 1, so greetings[0] serves as the hint and the first "change"
     * press shows greetings[1].
     */
    public int greetingIndex;
    public View titleBar;
    private RefreshTokenListener refreshTokenListener;
    private PayInfo payInfo;
    private DialogFragment smsDialog;
    /**
     * Request code used to start the bank card screen in onRetryConfirm and checked again in
     * onActivityResult.
     */
    private int bankCardRequestCode = 1;

    /**
     * create send red packet presenter
     *
     * @return
     */
    @Override
    public BaseView getPresenter() {
        return createSendPresenter();
    }

    /**
     * show, hide or create the pay dialogs according to the pay style<br/>
     * 根据支付方式显示、隐藏或创建支付Dialog
     */
    private void dispatchPayState(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        // Only styles 0 to 4 are handled; any other value leaves the dialogs as they are. A pay
        // password changes what every style but 1 does.
        int style = payInfo.payType;
        this.payInfo = payInfo;

        if (payInfo.hasPayPassword) {
            // Style 2 closes the pay dialogs outright. With no pay password only the no-password
            // dialog is closed.
            if (style == 2) {
                if (pwdPayDialog != null) {
                    pwdPayDialog.dismiss();
                }
                if (noPwdPayDialog != null) {
                    noPwdPayDialog.dismiss();
                }
            } else if (style == 3 || style == 4) {

                // Styles 3 and 4 hide the password dialog rather than dismiss it, so it can be
                // shown again later, and then bring back the no-password dialog or create one
                // through onRedPacketSent.
                if (pwdPayDialog != null) {
                    if (pwdPayDialog.getDialog() != null) {
                        pwdPayDialog.getDialog().hide();
                    }
                }

                if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
                    noPwdPayDialog.getDialog().show();
                    noPwdPayDialog.updateView();
                } else {
                    onRedPacketSent(redPacketInfo, payInfo);
                }
            } else if (style == 0 || style == 1) {

                // Styles 0 and 1 show the password dialog again with the new pay info, or create
                // it through onRedPacketPaid when it is missing or has no Dialog.
                if (pwdPayDialog != null && pwdPayDialog.getDialog() != null) {
                    pwdPayDialog.getDialog().show();
                    pwdPayDialog.updatePayInfo(payInfo);
                } else {
                    onRedPacketPaid(redPacketInfo, payInfo);
                }
            }
        } else {
            // Without a pay password, style 0 and styles 3 and 4 use the no-password dialog and
            // style 1 uses the password dialog; for example, payType 1 reshows or creates
            // pwdPayDialog.
            if (style == 0) {
                if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
                    noPwdPayDialog.getDialog().show();
                    noPwdPayDialog.updateView();
                } else {
                    onRedPacketSent(redPacketInfo, payInfo);
                }
            } else if (style == 1) {

                if (pwdPayDialog != null && pwdPayDialog.getDialog() != null) {
                    pwdPayDialog.getDialog().show();
                    pwdPayDialog.updatePayInfo(payInfo);
                } else {
                    onRedPacketPaid(redPacketInfo, payInfo);
                }
            } else if (style == 2) {

                if (noPwdPayDialog != null) {
                    noPwdPayDialog.dismiss();
                }
            } else if (style == 3 || style == 4) {
                if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
                    noPwdPayDialog.getDialog().show();
                    noPwdPayDialog.updateView();
                } else {
                    onRedPacketSent(redPacketInfo, payInfo);
                }
            }
        }
    }

    @Override
    public void onPayBack(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        // Both dialog callbacks go through the same dispatcher, so one set of rules decides which
        // dialog follows.
        dispatchPayState(redPacketInfo, payInfo);
    }

    @Override
    public void onPaySelected(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        dispatchPayState(redPacketInfo, payInfo);
    }


    /**
     * stores the red packet info and passes it on to the presenter
     *
     * @param redPacketInfo
     */
    @Override
    public void onRedPacketInfoLoaded(RedPacketInfo redPacketInfo) {
        // Kept so onSmsVerified can send the same packet again after the SMS check.
        this.redPacketInfo = redPacketInfo;
        ((RedPacketSendContract.RedPacketSendView) presenter).sendPacket(redPacketInfo);
        showLoading();
    }

    /**
     * refreshes the auth token first if there is none, then sends the red packet
     *
     * @param redPacketInfo
     * @param targetView
     */
    public void checkTokenAndSend(final RedPacketInfo redPacketInfo, final Button targetView) {
        // An empty token is refreshed first. onRequested then continues with the send, while
        // onResultReceived ends the attempt with a toast and re-enables the button.
        if (TextUtils.isEmpty(RedPacketConfig.getInstance().getToken())) {
            showLoading();
            refreshTokenListener
                    .refreshToken(new TokenCallback() {
                        @Override
                        public void onRequested() {
                            sendRedPacket(redPacketInfo, targetView);
                        }

                        @Override
                        public void onResultReceived(String code, String result) {
                            hideLoading();
                            showToast(result);
                            enableButton(targetView);
                        }
                    });
        } else {
            sendRedPacket(redPacketInfo, targetView);
        }
    }

    /**
     *  发送红包
     * @param redPacketInfo
     * @param targetView
     */
    private void sendRedPacket(RedPacketInfo redPacketInfo, Button targetView) {
        ((RedPacketSendContract.RedPacketSendView) presenter).showRedPacket(redPacketInfo);
        // The button stays disabled until a presenter callback calls enableButton(sendButton),
        // which blocks a second send in the meantime.
        setSendButton(targetView);
        showLoading();
    }

    /**
     * Must run before any callback that re-enables sendButton, because those callbacks use this
     * stored reference.
     */
    public void setSendButton(Button targetView) {
        sendButton = targetView;
        sendButton.setEnabled(false);
    }

    /**
     * 无密码支付信息返回监听
     *
     * @param payInfo
     */
    @Override
    public void onRedPacketSent(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        hideLoading();
        enableButton(sendButton);
        this.payInfo = payInfo;
        // A new dialog is built on each call. The reference is what dispatchPayState,
        // onRetryCancel and onActivityResult reuse later, and the target fragment lets the dialog
        // call back here.
        noPwdPayDialog = PayChangeDialog.newInstance(redPacketInfo, payInfo);
        noPwdPayDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            // Shown only while the fragment has an activity; otherwise the dialog is built but not
            // displayed.
            noPwdPayDialog.show(obtainFragmentManager(getActivity()), "noPwdPayDialog");
        }
    }

    /**
     * 支付信息回调监听
     *
     * @param payInfo
     */
    @Override
    public void onRedPacketPaid(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        hideLoading();
        enableButton(sendButton);
        this.payInfo = payInfo;
        pwdPayDialog = PayPasswordDialog.newInstance(redPacketInfo, payInfo, 0);
        pwdPayDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            pwdPayDialog.show(obtainFragmentManager(getActivity()), "pwdPayDialog");
        }
    }

    @Override
    public void onRedPacketPaidWithStatus(RedPacketInfo redPacketInfo, PayInfo result, int errorCode) {
        hideLoading();
        enableButton(sendButton);
        // The error code goes into the add-card dialog, which reports back through the
        // AddBankCardCallback methods.
        DialogFragment addCardDialog = AddBankCardDialog.newInstance(redPacketInfo, result, errorCode);
        addCardDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            addCardDialog.show(obtainFragmentManager(getActivity()), "addCardDialog");
        }
    }

    @Override
    public void onErrorReceived(String error) {

    }

    @Override
    public void showPayTipsNoPwd(int result, PayInfo payInfo) {
        this.payInfo = payInfo;
        hideLoading();
        enableButton(sendButton);
        PayTipsDialog payTipsDialog = PayTipsDialog.newInstance(result, payInfo);
        payTipsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            payTipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onPayInfoReady(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        onRedPacketPaid(redPacketInfo, payInfo);
    }

    @Override
    public void showChoosePayDialog(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        DialogFragment fragment = PayChooseDialog.newInstance(redPacketInfo, payInfo);
        fragment.setTargetFragment(this, 0);
        if (!fragment.isAdded()) {
            if (getActivity() != null) {
                fragment.show(obtainFragmentManager(getActivity()), "choosePayDialog");
            }
        }
    }

    @Override
    public void onSmsVerified() {
        // smsDialog is set in onErrorWithDetail; once the code is verified, the stored packet is
        // sent again.
        if (smsDialog != null) {
            smsDialog.dismiss();
        }
        ((RedPacketSendContract.RedPacketSendView) presenter).sendPacket(redPacketInfo);
        showLoading();
    }

    @Override
    public void onErrorWithDetail(String code, String msg) {
        hideLoading();
        // Both pay dialogs are closed before the SMS dialog opens with the code and message passed
        // in.
        if (pwdPayDialog != null) {
            pwdPayDialog.dismiss();
        }
        if (noPwdPayDialog != null) {
            noPwdPayDialog.dismiss();
        }

        showToast(context.getString(R.string.str_send_sms_code));
        smsDialog = SmsDialog.newInstance(code, msg);
        smsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            smsDialog.show(obtainFragmentManager(getActivity()), "SmsDialog");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Replaces the default RedPacketInfo with the one a subclass's newInstance stored
            // under "money_info"; with no arguments the empty default stays.
            redPacketInfo = getArguments().getParcelable("money_info");
        }
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 here, and getTargetView returns null; subclasses return their own layout and
        // target view.
        return 0;
    }

    @Override
    protected View getTargetView() {
        return null;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Configured greetings take precedence; an empty array falls back to the app's string
        // array.
        if (RedPacketConfig.getInstance().getGreetings().length == 0) {
            greetings = getResources().getStringArray(R.array.greetings);
        } else {
            greetings = RedPacketConfig.getInstance().getGreetings();
        }
        greetingIndex++;
        loadConfig();
        ((RedPacketSendContract.RedPacketSendView) presenter).logPageView();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 显示popup tip
     *
     * @param parent
     * @param msg
     */
    public void showPopupTip(View parent, TextView msgView, String msg) {
        msgView.setText(msg);
        int location[] = new int[2];
        parent.getLocationOnScreen(location);
        // Places the popup's top at the parent's bottom edge: a parent at screen y 50 with height
        // 96 gives y = 146.
        int y = location[1] + parent.getHeight();
        // Needs initPopup first; if the popup is already showing, only its text changes.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, y);
        }
    }

    /**
     * init popup menu view
     */
    public void initPopup() {
        // popupView and popupWindow are created once and reused. popupMsg is set only here, so
        // showPopupTip callers need this to have run first.
        if (popupView == null) {
            popupView = getActivity().getLayoutInflater().inflate(R.layout.rp_popup_layout, null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMsg = (TextView) popupView.findViewById(R.id.tv_popup_msg);
            popupWindow.setOutsideTouchable(false);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void enableButton(Button button) {
        button.setEnabled(true);
    }

    /**
     * Returns the string's length for a zero value, otherwise the length minus the digits of its
     * integer value, which for dot-free input counts leading zeros: "00012" parses to 12, so 5 - 2
     * = 3, and "000" gives 3. Text with a dot and a non-zero value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int decimalDigits(String str) {
        if (Double.valueOf(str) == 0) {
            return str.length();
        }
        int intDigits = String.valueOf(Integer.parseInt(str)).length();
        return (str.length() - intDigits);

    }

    /**
     * previous presenter
     *
     * @return
     */
    public RedPacketSendContract.RedPacketSendView<RedPacketSendContract.RedPacketSendCallback> createSendPresenter() {
        return new PacketSendPresenter();
    }

    /**
     * Amounts of 1 or more lose their fraction: 100.0 becomes "100.0" and then "100", and 250.75
     * becomes "250". Smaller amounts keep String.valueOf's form, so 0.5 stays "0.5".
     */
    public String formatAmount(double amount) {
        String moneyStr = String.valueOf(amount);
        if (amount >= 1.00f && moneyStr.indexOf(".") > 0) {
            moneyStr = moneyStr.split("\\.")[0];
        }
        return moneyStr;
    }

    @Override
    public void onPayInfoLoaded(int payChannel, PayInfo result) {
        hideLoading();
        enableButton(sendButton);
        PayTipsDialog payTipsDialog = PayTipsDialog.newInstance(payChannel, result);
        payTipsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            payTipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onWarningReceived(int warningNumber, String warning) {

    }

    @Override
    public void onInfoLoaded(String redPacketId) {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("money_greeting", redPacketInfo.greeting);
        intent.putExtra("ID", redPacketId);
        intent.putExtra("red_packet_type", redPacketInfo.redPacketType);
        intent.putExtra("money_receiver_id", redPacketInfo.recipient);
        intent.putExtra("money_sender", redPacketInfo.nickname);
        intent.putExtra("is_money_msg", true);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onRetryConfirm() {
        // Passes bind_from_tag 3 to the bank card screen; its result returns to onActivityResult
        // under bankCardRequestCode.
        Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", 3);
        startActivityForResult(intent, bankCardRequestCode);
    }

    @Override
    public void onRetryCancel() {
        // Shows the no-password dialog again only when no-password pay is on and payType is 0;
        // payInfo was set when that dialog was created.
        if (noPwdPayDialog != null) {
            if (noPwdPayDialog.getDialog() != null) {
                if (payInfo.noPwdPayEnabled && payInfo.payType == 0) {
                    noPwdPayDialog.getDialog().show();
                }
            }
        }
    }

    @Override
    public void onFailureReceived(int payChannel, String errorMsg) {
        hideLoading();
        if (pwdPayDialog != null) {
            pwdPayDialog.dismiss();
        }
        PayTipsDialog payTipsDialog = PayTipsDialog.newInstance(payChannel, errorMsg);
        payTipsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            payTipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onBankCardAdded() {
    }

    @Override
    public void onStatusReceived(int status, String message) {
        // The status is passed on as the pay channel, so it gets the same tips dialog as a
        // failure.
        onFailureReceived(status, message);
    }

    @Override
    public void onResultReceived(String code, String message) {
        hideLoading();
        enableButton(sendButton);
        showToast(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a card is bound with RESULT_OK, the no-password dialog is dismissed under the same
        // condition that onRetryCancel uses to show it.
        if (noPwdPayDialog != null) {
            if (noPwdPayDialog.getDialog() != null) {
                if (requestCode == bankCardRequestCode) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (payInfo.noPwdPayEnabled && payInfo.payType == 0) {
                            noPwdPayDialog.getDialog().dismiss();
                        }

                    }
                }

            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement RefreshTokenListener; otherwise attaching fails with a
        // ClassCastException naming the activity.
        try {
            refreshTokenListener = (RefreshTokenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement RefreshTokenListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The popup belongs to this screen, so it is closed, and the keyboard hidden, when the
        // fragment leaves the activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For styles 3 and 4, a visible password dialog is hidden again on return, matching what
        // dispatchPayState does for those styles.
        if (pwdPayDialog != null && pwdPayDialog.getDialog() != null
                && (payInfo.payType == 3 ||
                payInfo.payType == 4)) {
            if (pwdPayDialog.isVisible()) {
                pwdPayDialog.getDialog().hide();
            }
        }
    }

    public void loadConfig() {
        // Both limits are parsed with Double.valueOf, so non-numeric config text throws
        // NumberFormatException.
        maxAmount = Double.valueOf(RedPacketConfig.getInstance().getMaxAmount());
        minAmount = Double.valueOf(RedPacketConfig.getInstance().getMinAmount());
    }
}
