/*
 * Shows a dialog that proposes a red packet with a preset amount and greeting, lets the user
 * shuffle and send it, and then carries the payment through a chain of child dialogs. Once the
 * view exists it asks RedPacketClient for the random packet, and on success it fills the amount
 * and greeting from RedPacketConfig's preset packets or from string-array resources. Sending goes
 * through the presenter built by createPresenter, whose callbacks on this fragment open the
 * password, no-password, pay-choice, bank-card, tips and SMS dialogs; each dialog gets this
 * fragment as target and reports back through the implemented callback interfaces. The fields
 * payInfo, payPwdDialog and noPwdPayDialog are shared across those callbacks, so later callbacks
 * can hide, re-show or dismiss dialogs opened earlier. When the presenter reports a packet id, the
 * dialog closes and resultCallback receives the finished RedPacketInfo.
 */
package com.easemob.redpacketui.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.WithdrawCallback;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.contract.RedPacketSendContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.PacketSendPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.AddBankCardCallback;
import com.easemob.redpacketui.callback.PayDialogCallback;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;
import com.easemob.redpacketui.util.AvatarTransformation;
import com.easemob.redpacketui.util.RedPacketOpener;

import java.util.ArrayList;
import java.util.Random;

/**
 * setResultCallback must be called before a send can complete, because onInfoLoaded calls
 * resultCallback without a null check and onRedPacketPaid hands the same callback to the password
 * dialog.
 */
public class RandomPacketDialog extends BaseDialogFragment implements View.OnClickListener,
        RedPacketSendContract.RedPacketSendCallback, AddBankCardCallback, PayDialogCallback,
        PayChooseDialog.PayChooseDialogCallback, SmsDialog.SmsDialogListener,
        PayTipsDialog.OnRetryClickListener {

    /**
     * Kept so onResume can set its top margin from the dialog height and the screen density.
     */
    private View avatarLayout;
    /**
     * switchView and randomButton start hidden and are shown only after getRandomPacket succeeds.
     */
    private View switchView;
    private TextView greetingView;
    private TextView amountView;
    private Button randomButton;

    private RedPacketInfo redPacketInfo;
    /**
     * Holds the latest PayInfo from the presenter or a child dialog. Every path that creates
     * payPwdDialog or noPwdPayDialog sets it first, so onRetryCancel, onActivityResult and
     * onResume, which read it only once one of those dialogs exists, see a value.
     */
    private PayInfo payInfo;
    private TokenData tokenData;
    private ResultCallback<RedPacketInfo> resultCallback;
    /**
     * Preset packets from RedPacketConfig. When this is null or empty, the greetings and amounts
     * arrays are used instead.
     */
    private ArrayList<RedPacketInfo> packetList;
    /**
     * Filled only by showDefaultRandom. onClick reads both arrays at the same index, so greetings
     * must hold at least as many entries as amounts.
     */
    private String[] greetings;
    private String[] amounts;
    private RedPacketOpener.RandomDialogListener listener;
    private DialogFragment smsDialog;
    private PayPasswordDialog payPwdDialog;
    private PayChangeDialog noPwdPayDialog;
    /**
     * Request code for the bank card activity started in onRetryConfirm. onActivityResult compares
     * against it to recognise that result.
     */
    private int requestCode = 1;

    /**
     * Stores both values in the arguments Bundle so they survive fragment re-creation. onCreate
     * reads them back under the same keys.
     */
    public static RandomPacketDialog newInstance(RedPacketInfo info, TokenData tokenData) {
        RandomPacketDialog dialog = new RandomPacketDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("red_packet_info", info);
        bundle.putParcelable("token_data", tokenData);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("red_packet_info");
            tokenData = getArguments().getParcelable("token_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.rp_random_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews because the request callbacks show randomButton and switchView,
        // which must already be bound.
        requestRandomPacket();
    }

    private void initViews(View view) {
        avatarLayout = view.findViewById(R.id.layout_random_avatar);
        View closedView = view.findViewById(R.id.rl_random_closed);
        View openView = view.findViewById(R.id.tv_random_packet);
        switchView = view.findViewById(R.id.tv_random_switch);
        TextView usernameView = (TextView) view.findViewById(R.id.tv_random_username);
        greetingView = (TextView) view.findViewById(R.id.tv_random_greeting);
        amountView = (TextView) view.findViewById(R.id.tv_random_amount);
        randomButton = (Button) view.findViewById(R.id.btn_random);
        ImageView avatarView = (ImageView) view.findViewById(R.id.iv_random_avatar);

        closedView.setOnClickListener(this);
        openView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        randomButton.setOnClickListener(this);

        randomButton.setVisibility(View.GONE);
        switchView.setVisibility(View.GONE);

        // A null info, for example from newInstance(null, ...) or missing arguments, fails here
        // with IllegalArgumentException instead of later, when onClick writes to redPacketInfo.
        if (redPacketInfo != null) {
            if (!TextUtils.isEmpty(redPacketInfo.avatarUrl)) {
                // Glide shows rp_avatar while loading and on error. With an empty URL nothing is
                // loaded and the layout's own image stays.
                Glide.with(context).load(redPacketInfo.avatarUrl).error(R.drawable.rp_avatar)
                        .placeholder(R.drawable.rp_avatar)
                        .transform(new AvatarTransformation(context))
                        .into(avatarView);
            }
            if (!TextUtils.isEmpty(redPacketInfo.userName)) {
                usernameView.setText(String.format(context.getString(R.string.random_to_username), redPacketInfo.userName));
            }
        } else {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }
    }

    private void requestRandomPacket() {
        showLoading();
        // Every outcome hides the spinner, but only onRequested reveals the buttons. After an
        // error or a cancel the user can only close the dialog.
        RedPacketClient.getInstance().getRandomPacket(tokenData, new WithdrawCallback() {
            @Override
            public void onRequested() {
                hideLoading();
                showRandomPacket();
            }

            @Override
            public void onResultReceived(String errorCode, String error) {
                hideLoading();
                showToast(error);
            }

            @Override
            public void onCancelled() {
                hideLoading();
            }
        });
    }

    private void showRandomPacket() {
        randomButton.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.VISIBLE);
        // The first preset is shown initially, and the switch button then picks random entries
        // from the same list.
        packetList = RedPacketConfig.getInstance().getPresetPackets();
        if (packetList != null && packetList.size()>0) {
            // moneyAmount is parsed with Double.valueOf before formatting, so a non-numeric preset
            // amount throws NumberFormatException.
            amountView.setText(String.format(getString(R.string.detail_money_sign),
                    formatAmount(Double.valueOf(packetList.get(0).moneyAmount))));
            greetingView.setText(packetList.get(0).greeting);
        } else {
            showDefaultRandom();
        }
    }

    private void showDefaultRandom() {
        greetings = getResources().getStringArray(R.array.ConstGreetings);
        amounts = getResources().getStringArray(R.array.ConstAmount);
        // Here the raw resource string is shown unformatted, whereas the switch branch in onClick
        // passes it through formatAmount.
        amountView.setText(String.format(getString(R.string.detail_money_sign), amounts[0]));
        greetingView.setText(greetings[0]);
    }

    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }

    @Override
    protected View getTargetView() {
        // The loading spinner is placed inside this layout, so getView() must already exist when
        // showLoading or hideLoading runs.
        return getView().findViewById(R.id.ll_random_loading);
    }

    @Override
    public void onPayInfoLoaded(int payState, PayInfo payInfo) {
        hideLoading();
        PayTipsDialog dialog = PayTipsDialog.newInstance(payState, payInfo);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onPayInfoReady(RedPacketInfo info, PayInfo payInfo) {
        onRedPacketPaid(info, payInfo);
    }

    @Override
    public void showChoosePayDialog(RedPacketInfo info, PayInfo payInfo) {
        DialogFragment dialog = PayChooseDialog.newInstance(info, payInfo);
        dialog.setTargetFragment(this, 0);
        // The dialog was created on the line above, so isAdded is false here and the show
        // effectively depends only on the activity being attached.
        if (!dialog.isAdded() && getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "choosePayDialog");
        }
    }

    @Override
    public void onPaySelected(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        handlePayStatus(redPacketInfo, payInfo);
    }

    @Override
    public void onBankCardAdded() {

    }

    @Override
    public void onRedPacketPaidWithStatus(RedPacketInfo redPacketInfo, PayInfo payInfo, int targetState) {
        hideLoading();
        DialogFragment addCardDialog = AddBankCardDialog.newInstance(redPacketInfo, payInfo, targetState);
        addCardDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            addCardDialog.show(obtainFragmentManager(getActivity()), "addCardDialog");
        }
    }

    @Override
    public void onSmsVerified() {
        if (smsDialog != null) {
            smsDialog.dismiss();
        }
        ((RedPacketSendContract.RedPacketSendView) presenter).sendPacket(redPacketInfo);
        showLoading();
    }

    @Override
    public void showPayTipsNoPwd(int targetState, PayInfo payInfo) {
        this.payInfo = payInfo;
        hideLoading();
        PayTipsDialog dialog = PayTipsDialog.newInstance(targetState, payInfo);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onPayBack(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        handlePayStatus(redPacketInfo, payInfo);
    }

    @Override
    public void onFailureReceived(int targetState, String error) {
        hideLoading();
        PayTipsDialog dialog = PayTipsDialog.newInstance(targetState, error);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onStatusReceived(int targetState, String error) {
        hideLoading();
        // The password dialog is dismissed before the tips appear, so the two are never open
        // together.
        if (payPwdDialog != null) {
            payPwdDialog.dismiss();
        }
        PayTipsDialog dialog = PayTipsDialog.newInstance(targetState, error);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onWarningReceived(int targetState, String error) {

    }

    @Override
    public void onRedPacketInfoLoaded(RedPacketInfo info) {
        redPacketInfo = info;
        ((RedPacketSendContract.RedPacketSendView) presenter).sendPacket(info);
        showLoading();
    }

    @Override
    public void onRedPacketPaid(RedPacketInfo info, PayInfo payInfo) {
        hideLoading();
        this.payInfo = payInfo;
        // Kept in a field so handlePayStatus, onStatusReceived, onErrorWithDetail and onResume can
        // hide, re-show or dismiss it. payInfo is set just before, which onResume relies on.
        payPwdDialog = PayPasswordDialog.newInstance(info, payInfo, 0);
        payPwdDialog.setResultCallback(resultCallback);
        payPwdDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            payPwdDialog.show(obtainFragmentManager(getActivity()), "pwdPayDialog");
        }
    }

    @Override
    public void onRedPacketSent(RedPacketInfo info, PayInfo payInfo) {
        this.payInfo = payInfo;
        hideLoading();
        noPwdPayDialog = PayChangeDialog.newInstance(info, payInfo);
        noPwdPayDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            noPwdPayDialog.show(obtainFragmentManager(getActivity()), "noPwdPayDialog");
        }
    }

    // Shows, updates or dismisses the pay dialogs according to the pay state
    private void handlePayStatus(RedPacketInfo info, PayInfo payInfo) {
        // With hasPayPassword true, state 2 dismisses both dialogs, states 3 and 4 hide the
        // password dialog and show or create the no-password dialog, and states 0 and 1 show or
        // create the password dialog. Without a password, state 0 goes to the no-password dialog
        // instead. Any other state does nothing. Example: hasPayPassword=false, payType=1 with no
        // password dialog yet, so the else branch calls onRedPacketPaid.
        int payState = payInfo.payType;
        this.payInfo = payInfo;
        if (payInfo.hasPayPassword) {
            if (payState == 2) {
                if (payPwdDialog != null) {
                    payPwdDialog.dismiss();
                }
                if (noPwdPayDialog != null) {
                    noPwdPayDialog.dismiss();
                }
            } else if (payState == 3 ||
                    payState == 4) {
                if (payPwdDialog != null && payPwdDialog.getDialog() != null) {
                    // hide() keeps the fragment and its window alive, so a later state 0 or 1 can
                    // show it again and refresh it with updatePayInfo rather than building a new
                    // one.
                    payPwdDialog.getDialog().hide();
                }
                if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
                    noPwdPayDialog.getDialog().show();
                    noPwdPayDialog.updateView();
                } else {
                    // Also taken when the fragment exists but has no window, in which case a new
                    // dialog replaces the field.
                    onRedPacketSent(info, payInfo);
                }
            } else if (payState == 0 ||
                    payState == 1) {
                if (payPwdDialog != null && payPwdDialog.getDialog() != null) {
                    payPwdDialog.getDialog().show();
                    payPwdDialog.updatePayInfo(payInfo);
                } else {
                    onRedPacketPaid(info, payInfo);
                }
            }
        } else {
            if (payState == 0) {
                if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
                    noPwdPayDialog.getDialog().show();
                    noPwdPayDialog.updateView();
                } else {
                    onRedPacketSent(info, payInfo);
                }
            } else if (payState == 1) {
                if (payPwdDialog != null && payPwdDialog.getDialog() != null) {
                    payPwdDialog.getDialog().show();
                    payPwdDialog.updatePayInfo(payInfo);
                } else {
                    onRedPacketPaid(info, payInfo);
                }
            } else if (payState == 2) {
                if (noPwdPayDialog != null) {
                    noPwdPayDialog.dismiss();
                }
            } else if (payState == 3 ||
                    payState == 4) {
                if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
                    noPwdPayDialog.getDialog().show();
                    noPwdPayDialog.updateView();
                } else {
                    onRedPacketSent(info, payInfo);
                }
            }
        }
    }

    /**
     * The callback is handed to the password dialog only when onRedPacketPaid builds it, so
     * setting it afterwards does not reach an already open password dialog.
     */
    public void setResultCallback(ResultCallback<RedPacketInfo> callback) {
        resultCallback = callback;
    }

    /**
     * Only a tap on tv_random_packet calls listener.onCancel. The close area dismisses without
     * notifying it.
     */
    public void setListener(RedPacketOpener.RandomDialogListener cancelRespond) {
        listener = cancelRespond;
    }

    @Override
    public void onInfoLoaded(String packetId) {
        hideLoading();
        dismiss();
        redPacketInfo.redPacketId = packetId;
        resultCallback.onSuccess(redPacketInfo);
    }

    @Override
    public void onResultReceived(String errorCode, String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void onErrorReceived(String error) {

    }

    @Override
    public void onErrorWithDetail(String errorCode, String error) {
        hideLoading();
        if (payPwdDialog != null) {
            payPwdDialog.dismiss();
        }
        if (noPwdPayDialog != null) {
            noPwdPayDialog.dismiss();
        }
        showToast(context.getString(R.string.str_send_sms_code));
        smsDialog = SmsDialog.newInstance(errorCode, error);
        smsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            smsDialog.show(obtainFragmentManager(getActivity()), "SmsDialog");
        }
    }

    @Override
    public void onRetryConfirm() {
        // The result comes back to onActivityResult with requestCode.
        Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", 3);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRetryCancel() {
        if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null && payInfo.noPwdPayEnabled && payInfo.payType == 0) {
            noPwdPayDialog.getDialog().show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only that result for this request closes the no-password
        // dialog, and the same payInfo conditions as onRetryCancel apply.
        if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null && requestCode == this.requestCode && resultCode == -1
                && payInfo.noPwdPayEnabled && payInfo.payType == 0) {
            noPwdPayDialog.getDialog().dismiss();
        }
    }

    public RedPacketSendContract.RedPacketSendView<RedPacketSendContract.RedPacketSendCallback> createPresenter() {
        return new PacketSendPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_random_closed) {
            // The close area dismisses silently, while tv_random_packet also notifies the
            // listener.
            dismiss();
        } else if (id == R.id.tv_random_packet) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.tv_random_switch) {
            // change amount number or greeting
            Random r = new Random();
            if (packetList != null && packetList.size() > 0) {
                RedPacketInfo info = packetList.get(r.nextInt(packetList.size()));
                amountView.setText(String.format(getString(R.string.detail_money_sign),
                        formatAmount(Double.valueOf(info.moneyAmount))));
                greetingView.setText(info.greeting);
            } else {
                int pos = r.nextInt(amounts.length);
                amountView.setText(String.format(getString(R.string.detail_money_sign),
                        formatAmount(Double.valueOf(amounts[pos]))));
                greetingView.setText(greetings[pos]);
            }
        } else if (id == R.id.btn_random) {
            // send random red packet
            if (!TextUtils.isEmpty(amountView.getText().toString())) {
                // Keeps the text after the first ￥ sign. If the shown text had no such sign,
                // rMoney would have one element and rMoney[1] would throw
                // ArrayIndexOutOfBoundsException.
                String[] rMoney = amountView.getText().toString().split("￥");
                redPacketInfo.moneyAmount = rMoney[1];
                redPacketInfo.greeting = greetingView.getText().toString();
                redPacketInfo.redPacketType = "const";
                ((RedPacketSendContract.RedPacketSendView) presenter).showRedPacket(redPacketInfo);
                // Without a network no spinner is shown.
                if (NetworkStatusUtils.isNetworkAvailable(context)) {
                    showLoading();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        float dialogWidth = getResources().getDimension(R.dimen.dialogWidth);
        float dialogHeight = getResources().getDimension(R.dimen.dialogHeight);
        float heightWidthRatio = dialogHeight / dialogWidth;

        int width = (int) (screenWidth * 0.8f);
        int height = (int) (width * heightWidthRatio);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn and not the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(width, height);

        // Top margin of the avatar depends on the screen density
        float marginTopRatio;
        // Example: density 2.0 gives ratio 0.072, and with height 1152 marginTop is (int) 82.944 =
        // 82. Only exactly 3.5 gets 0.087; other densities above 3.0 fall to 0.05.
        if (density <= 1.5f) {
            marginTopRatio = 0.02f;
        } else if (density <= 2.0f) {
            marginTopRatio = 0.072f;
        } else if (density <= 2.625f) {
            marginTopRatio = 0.09f;
        } else if (density <= 3.0f) {
            marginTopRatio = 0.05f;
        } else if (density == 3.5f) {
            marginTopRatio = 0.087f;
        } else {
            marginTopRatio = 0.05f;
        }
        int marginTop = (int) (marginTopRatio * height);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) avatarLayout.getLayoutParams();
        // Only the top margin changes; the left, right and bottom margins are copied back
        // unchanged.
        params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin);

        // Re-hides the password dialog after a resume when payType is 3 or 4, matching
        // handlePayStatus, which hides it in those states.
        if (payPwdDialog != null && payPwdDialog.getDialog() != null) {
            if (payInfo.payType == 3) {
                if (payPwdDialog.isVisible()) {
                    payPwdDialog.getDialog().hide();
                }
            } else if (payInfo.payType == 4) {
                if (payPwdDialog.isVisible()) {
                    payPwdDialog.getDialog().hide();
                }
            }
        }
    }
}
