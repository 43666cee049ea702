/*
 * Drives the money-transfer screen. The user types an amount, which is checked live against limits
 * read from RedPacketConfig and trimmed to two decimals. Tapping transfer validates the amount
 * again and hands the filled RedPacketInfo to a PacketSendPresenter. The presenter answers through
 * the RedPacketSendCallback methods, which end loading, re-enable the button and open a payment,
 * pay-channel, add-card, SMS or tips dialog. Those dialogs call back into this fragment, and
 * handlePayInfo routes each returned PayInfo to the matching dialog.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RedPacketSendContract;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.PacketSendPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.AddBankCardCallback;
import com.easemob.redpacketui.callback.PayDialogCallback;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.util.AvatarTransformation;
import com.easemob.redpacketui.util.ClickUtils;

/**
 * Description: 发送转账红包
 */

public class TransferPacketFragment extends BaseFragment implements View.OnClickListener,
		RedPacketSendContract.RedPacketSendCallback, AddBankCardCallback,
		PayDialogCallback, PayChooseDialog.PayChooseDialogCallback,SmsDialog.SmsDialogListener,
		PayTipsDialog.OnRetryClickListener {

	private EditText amountInput;
	private Button transferButton;

	/**
	 * Starts as an empty instance, but onCreate replaces it with the "money_info" argument, which
	 * is null when that key is absent; onClick then throws instead of sending.
	 */
	private RedPacketInfo redPacketInfo = new RedPacketInfo();


	/**
	 * Trimmed amount from the last button tap; validateAmount checks it, and once accepted it
	 * becomes redPacketInfo.moneyAmount.
	 */
	private String amountText;

	// 转账限额
	private double maxAmount = 200;
	/**
	 * These defaults hold only until loadLimits overwrites both from RedPacketConfig, first in
	 * initViews and then before every text change.
	 */
	private double minAmount = 0.01f;

	/**
	 * Created once by initPopup and anchored under titleBar; messageView is the text inside it
	 * that showTipPopup rewrites.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	private TextView messageView;
	private View titleBar;

	private DialogFragment smsDialog;
	/**
	 * Both payment dialogs are kept so handlePayInfo and later callbacks can hide, re-show, update
	 * or dismiss the same instance; each is replaced whenever onRedPacketPaid or onRedPacketSent
	 * runs.
	 */
	private PayPasswordDialog pwdPayDialog;
	private PayChangeDialog noPwdPayDialog;
	/**
	 * onRetryCancel, onActivityResult and onResume read this without a null check; that holds
	 * because each reads it only when a payment dialog exists, and the methods that create those
	 * dialogs set it first.
	 */
	private PayInfo payInfo;
	/**
	 * Request code for RPBankCardActivity, started in onRetryConfirm and matched in
	 * onActivityResult.
	 */
	private int bindCardRequestCode = 1;

	/**
	 * Puts the popup full width just below the anchor: a bar whose top is at y 60 with height 96
	 * puts it at y 156. The text updates even while the popup is already showing, so a new tip
	 * replaces the old one in place.
	 */
	private void showTipPopup(View view, TextView textView, String text) {
		textView.setText(text);
		int[] location = new int[2];

		view.getLocationOnScreen(location);
		int viewTop = location[1] + view.getHeight();

		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, viewTop);
		}
	}

	/**
	 * The info travels as a parcelable argument, so onCreate can read it back when the system
	 * recreates the fragment.
	 */
	public static TransferPacketFragment newInstance(RedPacketInfo redPacketInfo) {
		TransferPacketFragment fragment = new TransferPacketFragment();
		Bundle args = new Bundle();
		args.putParcelable("money_info", redPacketInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rp_fragment_transfer_packet;
	}

	/**
	 * Routes a PayInfo by whether a pay password exists and by payType. Type 2 dismisses the open
	 * dialogs. Types 3 and 4 hide the password dialog and show the no-password dialog, building it
	 * through onRedPacketSent when it has no window. Types 0 and 1 with a password, and type 1
	 * without one, show the password dialog with the new info or build it through onRedPacketPaid.
	 * Type 0 without a password takes the no-password path. Any other type leaves the dialogs as
	 * they are.
	 */
	private void handlePayInfo(RedPacketInfo redPacketInfo, PayInfo payInfo) {
		this.payInfo = payInfo;
		if (payInfo.hasPayPassword) {
			if (payInfo.payType == 2) {
				if (pwdPayDialog != null) {
					pwdPayDialog.dismiss();
				}
				if (noPwdPayDialog != null) {
					noPwdPayDialog.dismiss();
				}
			} else if (payInfo.payType == 3 || payInfo.payType == 4) {
				// hide() keeps the dialog and its state so a later show() can bring it back,
				// unlike dismiss().
				if (pwdPayDialog != null && pwdPayDialog.getDialog() != null) {
					pwdPayDialog.getDialog().hide();
				}
				if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
					noPwdPayDialog.getDialog().show();
					noPwdPayDialog.updateView();
				} else {
					onRedPacketSent(redPacketInfo, payInfo);
				}
			} else if (payInfo.payType == 0 || payInfo.payType == 1) {
				if (pwdPayDialog != null && pwdPayDialog.getDialog() != null) {
					pwdPayDialog.getDialog().show();
					pwdPayDialog.updatePayInfo(payInfo);
				} else {
					onRedPacketPaid(redPacketInfo, payInfo);
				}
			}
		} else {
			if (payInfo.payType == 0) {
				if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
					noPwdPayDialog.getDialog().show();
					noPwdPayDialog.updateView();
				} else {
					onRedPacketSent(redPacketInfo, payInfo);
				}
			} else if (payInfo.payType == 1) {
				if (pwdPayDialog != null && pwdPayDialog.getDialog() != null) {
					pwdPayDialog.getDialog().show();
					pwdPayDialog.updatePayInfo(payInfo);
				} else {
					onRedPacketPaid(redPacketInfo, payInfo);
				}
			} else if (payInfo.payType == 2) {
				if (noPwdPayDialog != null) {
					noPwdPayDialog.dismiss();
				}
			} else if (payInfo.payType == 3 || payInfo.payType == 4) {
				if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
					noPwdPayDialog.getDialog().show();
					noPwdPayDialog.updateView();
				} else {
					onRedPacketSent(redPacketInfo, payInfo);
				}
			}
		}
	}

	/**
	 * Returns true when the amount is rejected, after showing the reason: empty, zero or below, or
	 * above maxAmount. The lower bound minAmount is checked only in the text watcher.
	 */
	private boolean validateAmount() {
		if (TextUtils.isEmpty(amountText)) {
			showTipPopup(titleBar, messageView, context.getString(R.string.input_transfer_amount));
			return true;
		} else if (Double.valueOf(amountText) <= 0) {
			showTipPopup(titleBar, messageView, context.getString(R.string.input_transfer_error));
			return true;
		} else if (Double.valueOf(amountText) > maxAmount) {
			String errorTip = String.format(context.getResources()
					.getString(R.string.input_transfer_limited), maxAmount+"");
			showTipPopup(titleBar, messageView, errorTip);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickUtils.isFastClick reports are ignored.
		if (v.getId() == R.id.btn_transfer_money  && !ClickUtils.isFastClick()) {
			// 收起软键盘
			hideKeyboard();
			amountText = amountInput.getText().toString().trim();
			// A leading dot is expanded so the amount reads as a plain decimal: ".5" becomes
			// "0.5".
			if (amountText.indexOf(".") == 0) {
				amountText = amountText.replace(".", "0.");
			}
			if ( !validateAmount() ) {
				if (redPacketInfo == null) {
					throw new IllegalArgumentException("RedPacketInfo can not be null");
				}
				// The accepted text becomes the amount in the shared info, which the next
				// statement hands to the presenter.
				redPacketInfo.moneyAmount = amountText;
				((RedPacketSendContract.RedPacketSendView) presenter).showSendSuccess(redPacketInfo);
				// 有网络时显示加载中并禁用按钮
				if (NetworkStatusUtils.isNetworkAvailable(context)) {
					showLoading();
					// The button is enabled again by the presenter callbacks (onResultReceived,
					// onRedPacketSent, onRedPacketPaid and the tips callbacks). Without a network
					// it is never disabled here.
					transferButton.setEnabled(false);
				}
			}
		}
	}

	@Override
	protected void initViews(View baseView, Bundle savedInstanceState) {
		// Limits are loaded before any view is bound, so the watcher compares against the
		// configured values from the first keystroke.
		loadLimits();

		transferButton = (Button) baseView.findViewById(R.id.btn_transfer_money);
		transferButton.setOnClickListener(this);
		// The text watcher enables the button only for an amount between minAmount and maxAmount.
		transferButton.setEnabled(false);

		TextView transferName = (TextView) baseView.findViewById(R.id.tv_transfer_name);
		ImageView transferIcon = (ImageView) baseView.findViewById(R.id.iv_transfer_icon);
		if (redPacketInfo != null) {
			// The avatar loads only when a URL is set; rp_avatar shows while it loads and on
			// error.
			if ( !TextUtils.isEmpty(redPacketInfo.recipientAvatar) ) {
				Glide.with(context).load(redPacketInfo.recipientAvatar)
						.error(R.drawable.rp_avatar)
						.placeholder(R.drawable.rp_avatar)
						.transform(new AvatarTransformation(context))
						.into(transferIcon);
			}
			if ( !TextUtils.isEmpty(redPacketInfo.recipientNickname) ) {
				transferName.setText(redPacketInfo.recipientNickname);
			}
		}

		amountInput = (EditText) baseView.findViewById(R.id.et_transfer_money);

		// The anchor comes from the host activity's layout, not this fragment's view, so tips
		// appear under the activity's title bar.
		titleBar = getActivity().findViewById(R.id.transfer_title_bar);
		initPopup();

		// 校验输入金额，并限制最多两位小数
		amountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Limits are re-read before every edit, so a change in RedPacketConfig applies
				// without reopening the screen.
				loadLimits();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					transferButton.setEnabled(false);
					dismissPopup();
					return;
				}
				// A lone "." is not a number yet; it disables the button without a tip and skips
				// the parse below.
				if (s.length() == 1 && s.toString().indexOf(".") == 0) {
					transferButton.setEnabled(false);
					return;
				}
				try {
					double money = Double.valueOf(s.toString());
					// Zero is normal mid-typing, as in "0." or "0.0", so a tip appears only for
					// "0.00", ".00" or text eight characters long.
					if (money == 0) {
						transferButton.setEnabled(false);

						if (s.toString().equals("0.00") || s.toString().equals(".00") || s.length() == 8) {
							showTipPopup(titleBar, messageView, context.getString(R.string.input_transfer_error));
						}
						return;
					}
					// Amounts between zero and minAmount, and amounts above maxAmount, disable the
					// button and show a tip.
					if (money > 0 && money < minAmount) {
						transferButton.setEnabled(false);
						showTipPopup(titleBar, messageView, context.getString(R.string.input_transfer_error));
						return;
					} else if (money > maxAmount) {
						transferButton.setEnabled(false);
						String errorTip = String.format(context.getString(R.string.input_transfer_limited),
								formatAmount(maxAmount));
						showTipPopup(titleBar, messageView, errorTip);
						return;
					}
					// Reached only when minAmount <= money <= maxAmount.
					transferButton.setEnabled(true);
					dismissPopup();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps at most two digits after the dot by deleting the third. "12.345" has its
				// dot at 2 and three digits after it, so delete(5, 6) leaves "12.34"; ".123"
				// becomes ".12". The deletion fires the watcher again, which trims any further
				// excess.
				String str = s.toString();
				int index = str.indexOf(".");
				if (index == 0) {
					if ((str.length() - 1) > 2) {
						s.delete(index + 3, index + 4);
					}
				}
				if (index > 0) {
					if ((str.length() - index - 1) > 2) {
						s.delete(index + 3, index + 4);
					}
				}
			}
		}
		);
	}

	/**
	 * Builds the popup view and window only once, and later calls reuse them.
	 */
	private void initPopup() {
		if (popupView == null) {
			popupView = getActivity().getLayoutInflater()
					.inflate(R.layout.rp_popup_transfer, null);
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			messageView = (TextView) popupView.findViewById(R.id.tv_transfer_msg);
			popupWindow.setOutsideTouchable(false);
		}
	}

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Both limits come from RedPacketConfig as strings and are parsed with Double.valueOf, which
	 * throws NumberFormatException on text it cannot parse.
	 */
	private void loadLimits() {
		maxAmount = Double.valueOf(RedPacketConfig.getInstance().getMaxAmount());
		minAmount = Double.valueOf(RedPacketConfig.getInstance().getMinAmount());
	}

	@Override
	public void onRedPacketInfoLoaded(RedPacketInfo redPacketInfo) {
		this.redPacketInfo = redPacketInfo;
		((RedPacketSendContract.RedPacketSendView) presenter)
				.transfer(redPacketInfo);
		showLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			redPacketInfo = getArguments().getParcelable("money_info");
		}
	}

	@Override
	public BaseView getPresenter() {
		return createPresenter();
	}

	@Override
	protected View getTargetView() {
		return getView().findViewById(R.id.ll_transfer_target);
	}

	public RedPacketSendContract.RedPacketSendView<RedPacketSendContract.RedPacketSendCallback>
	createPresenter() {
		return new PacketSendPresenter();
	}

	@Override
	public void onPayInfoReady(RedPacketInfo redPacketInfo, PayInfo payInfo) {
		onRedPacketPaid(redPacketInfo, payInfo);
	}

	@Override
	public void onBankCardAdded() {
	}

	/**
	 * 显示支付通道选择框
	 */
	@Override
	public void showChoosePayDialog(RedPacketInfo redPacketInfo, PayInfo payInfo) {
		// A new chooser is built on each call; the target fragment lets it call back into this
		// fragment.
		DialogFragment dialogFragment = PayChooseDialog
				.newInstance(redPacketInfo, payInfo);
		dialogFragment.setTargetFragment(this, 0);
		if (!dialogFragment.isAdded() && getActivity() != null) {
			dialogFragment.show(obtainFragmentManager(getActivity()), "choosePayDialog");
		}
	}

	@Override
	public void onPaySelected(RedPacketInfo redPacketInfo, PayInfo payInfo) {
		handlePayInfo(redPacketInfo, payInfo);
	}

	@Override
	public void onSmsVerified() {
		if (smsDialog != null) {
			smsDialog.dismiss();
		}
		((RedPacketSendContract.RedPacketSendView) presenter)
				.transfer(redPacketInfo);
		showLoading();
	}

	@Override
	public void onInfoLoaded(String orderNo) {
	}

	@Override
	public void showPayTipsNoPwd(int status, PayInfo payInfo) {
		// Ends loading and re-enables the button, then shows the status and PayInfo in a tips
		// dialog.
		hideLoading();
		transferButton.setEnabled(true);
		PayTipsDialog payTipsDialog = PayTipsDialog
				.newInstance(status, payInfo);
		payTipsDialog.setTargetFragment(this, 0);
		if (getActivity() != null) {
			payTipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
		}
	}

	@Override
	public void onStatusReceived(int status, String payResult) {
		// Closes the password dialog and shows the status text; unlike showPayTipsNoPwd, it leaves
		// the button state as it is.
		hideLoading();
		if (pwdPayDialog != null) {
			pwdPayDialog.dismiss();
		}
		PayTipsDialog payTipsDialog = PayTipsDialog
				.newInstance(status, payResult);
		payTipsDialog.setTargetFragment(this, 0);
		if (getActivity() != null) {
			payTipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
		}
	}

	@Override
	public void onResultReceived(String code, String message) {
		hideLoading();
		transferButton.setEnabled(true);
		showToast(message);
	}

	/**
	 * 弹出免密支付框
	 */
	@Override
	public void onRedPacketSent(RedPacketInfo redPacketInfo, PayInfo payInfo) {
		hideLoading();
		transferButton.setEnabled(true);
		this.payInfo = payInfo;
		// Replaces any earlier no-password dialog; handlePayInfo later re-shows or updates this
		// instance.
		noPwdPayDialog = PayChangeDialog
				.newInstance(redPacketInfo, payInfo, 101);
		noPwdPayDialog.setTargetFragment(this, 0);
		if (getActivity() != null) {
			noPwdPayDialog.show(obtainFragmentManager(getActivity()), "noPwdPayDialog");
		}
	}

	/**
	 * 弹出绑卡弹框
	 */
	@Override
	public void onRedPacketPaidWithStatus(RedPacketInfo redPacketInfo, PayInfo payInfo, int status) {
		hideLoading();
		transferButton.setEnabled(true);
		DialogFragment addCardDialog = AddBankCardDialog
				.newInstance(redPacketInfo, payInfo, status, 101);
		addCardDialog.setTargetFragment(this, 0);
		if (getActivity() != null) {
			addCardDialog.show(obtainFragmentManager(getActivity()), "addCardDialog");
		}
	}

	@Override
	public void onPayInfoLoaded(int status, PayInfo payInfo) {
		this.payInfo = payInfo;
		hideLoading();
		transferButton.setEnabled(true);
		PayTipsDialog payTipsDialog = PayTipsDialog
				.newInstance(status, payInfo);
		payTipsDialog.setTargetFragment(this, 0);
		if (getActivity() != null) {
			payTipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
		}
	}

	/**
	 * 密码支付-红包支付提示框
	 */
	@Override
	public void onRedPacketPaid(RedPacketInfo redPacketInfo, PayInfo payInfo) {
		hideLoading();
		transferButton.setEnabled(true);
		this.payInfo = payInfo;
		// Replaces any earlier password dialog; handlePayInfo later re-shows or updates this
		// instance.
		pwdPayDialog = PayPasswordDialog
				.newInstance(redPacketInfo, payInfo, 101);
		pwdPayDialog.setTargetFragment(this, 0);
		if (getActivity() != null) {
			pwdPayDialog.show(obtainFragmentManager(getActivity()), "pwdPayDialog");
		}
	}

	@Override
	public void onErrorReceived(String mResult) {
		hideLoading();
		// The result intent carries mResult under the transfer-time key, along with the amount and
		// recipient from redPacketInfo; the activity then finishes with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("money_transfer_time", mResult);
		intent.putExtra("money_transfer_amount", redPacketInfo.moneyAmount);
		intent.putExtra("money_transfer_receiver_id", redPacketInfo.recipient);
		if (getActivity() != null) {
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	/**
	 * 弹出短信验证框
	 */
	@Override
	public void onErrorWithDetail(String orderNo, String message) {
		// Both payment dialogs close first so only the SMS dialog is on screen; once the code is
		// verified, onSmsVerified sends again.
		hideLoading();
		if (pwdPayDialog != null) {
			pwdPayDialog.dismiss();
		}
		if(noPwdPayDialog != null) {
			noPwdPayDialog.dismiss();
		}
		showToast(context.getString(R.string.str_send_sms_code));
		smsDialog = SmsDialog.newInstance(orderNo, message);
		smsDialog.setTargetFragment(this, 0);
		if (getActivity() != null) {
			smsDialog.show(obtainFragmentManager(getActivity()), "SmsDialog");
		}
	}

	@Override
	public void onFailureReceived(int errorCode, String errorMsg) {
	}

	@Override
	public void onWarningReceived(int status, String warningMsg) {
		hideLoading();
		PayTipsDialog payTipsDialog = PayTipsDialog.newInstance(status, warningMsg);
		payTipsDialog.setTargetFragment(this, 0);
		if (getActivity() != null) {
			payTipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
		}
	}

	@Override
	public void onPayBack(RedPacketInfo redPacketInfo, PayInfo payInfo) {
		handlePayInfo(redPacketInfo, payInfo);
	}

	@Override
	public void onRetryCancel() {
		// Re-shows the no-password dialog only when no-password pay is enabled and payType is 0.
		if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
			if (payInfo.noPwdPayEnabled && payInfo.payType == 0) {
				noPwdPayDialog.getDialog().show();
			}
		}
	}

	@Override
	public void onRetryConfirm() {
		// Opens bank card binding; the result comes back in onActivityResult under
		// bindCardRequestCode.
		Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
		intent.putExtra("bind_from_tag", 3);
		startActivityForResult(intent, bindCardRequestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful binding, closes the no-password dialog under the same condition that
		// onRetryCancel uses.
		if (noPwdPayDialog != null && noPwdPayDialog.getDialog() != null) {
			if (requestCode == bindCardRequestCode) {
				if (resultCode == Activity.RESULT_OK) {
					if (payInfo.noPwdPayEnabled && payInfo.payType == 0) {
						noPwdPayDialog.getDialog().dismiss();
					}
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dismisses the popup so it does not stay on the window after the fragment leaves.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the screen returns, a visible password dialog is hidden again if payType is 3,
		// matching how handlePayInfo hides it for that type.
		if (pwdPayDialog != null && pwdPayDialog.getDialog() != null) {
			if (payInfo.payType == 3 && pwdPayDialog.isVisible()) {
				pwdPayDialog.getDialog().hide();
			}
		}
	}
}
