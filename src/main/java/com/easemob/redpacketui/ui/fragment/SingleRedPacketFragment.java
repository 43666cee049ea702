/*
 * Form for a single-chat red packet, with an amount field checked on every keystroke and a
 * greeting field whose "change" button cycles through the greetings. The text watcher reloads the
 * limits and resets the colours. It enables sending only for amounts between minAmount and
 * maxAmount and otherwise shows a popup under the title bar. afterTextChanged trims the text to
 * five integer characters or two decimals. On send, the amount is checked again, the greeting
 * falls back to the hint, and the filled redPacketInfo goes to checkTokenAndSend in the base
 * class.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.util.ClickUtils;

public class SingleRedPacketFragment extends SendRedPacketFragment {
    private EditText amountInput;
    private EditText greetingsInput;
    private Button putMoneyButton;
    private String amountText;
    private TextView amountLabel;
    private TextView unitLabel;
    private TextView moneyTextView;

    /**
     * The packet is stored under "money_info", the key the base onCreate reads back.
     */
    public static SingleRedPacketFragment newInstance(RedPacketInfo redPacketInfo) {
        SingleRedPacketFragment fragment = new SingleRedPacketFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", redPacketInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_single_chat_packet;
    }

    private void setPutEnabled(boolean enable) {
        putMoneyButton.setEnabled(enable);
    }

    private void showAmountError() {
        setPutEnabled(false);
        amountInput.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
        amountLabel.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
        unitLabel.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
    }

    /**
     * Returns true when the amount is rejected and a tip is shown: empty, zero or negative, or
     * above maxAmount. It returns false when the amount passes. For example, with maxAmount 200,
     * "250" gives true and a tip naming "200"; onClick stops on true.
     */
    private boolean validateAmount() {
        boolean valid = true;
        if (TextUtils.isEmpty(amountText)) {
            showPopupTip(titleBar, popupMsg, context.getString(R.string.input_money_amount));//请输入金额
        } else if (Double.valueOf(amountText) <= 0) {
            showPopupTip(titleBar, popupMsg, context.getString(R.string.input_transfer_error));//金额不能为0
        } else if (Double.valueOf(amountText) > maxAmount) {
            String string = context.getResources().getString(R.string.input_money_limited);
            String msg = String.format(string, formatAmount(maxAmount));
            showPopupTip(titleBar, popupMsg, msg);
        } else {
            valid = false;
        }
        return valid;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        greetingsInput = (EditText) rootView.findViewById(R.id.et_greetings);
        // greetings[0] is the hint, and the hint is the greeting sent when the field is left
        // empty.
        greetingsInput.setHint(greetings[0]);
        putMoneyButton = (Button) rootView.findViewById(R.id.btn_single_put_money);
        putMoneyButton.setOnClickListener(this);
        View btnLayout = rootView.findViewById(R.id.btn_layout);
        btnLayout.setOnClickListener(this);
        // Starts disabled; only onTextChanged enables it, for an amount within the limits.
        setPutEnabled(false);
        amountLabel = (TextView) rootView.findViewById(R.id.tv_money_amount);
        unitLabel = (TextView) rootView.findViewById(R.id.tv_money_unit);
        amountInput = (EditText) rootView.findViewById(R.id.et_money_amount);
        moneyTextView = (TextView) rootView.findViewById(R.id.tv_money);
        // The title bar comes from the activity's layout and anchors every popup tip.
        titleBar = getActivity().findViewById(R.id.title_bar);
        initPopup();

        amountInput.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // On losing focus, a lone "." or a zero value is marked as an error;
                        // unparsable text is only logged.
                        if (!hasFocus) {
                            String moneyStr = amountInput.getText().toString();
                            if (!TextUtils.isEmpty(moneyStr)) {
                                if (moneyStr.length() == 1 && moneyStr.indexOf(".") == 0) {
                                    moneyTextView.setText(
                                            getString(R.string.rp_str_amount_zero));
                                    setPutEnabled(false);
                                    showAmountError();
                                    showPopupTip(titleBar, popupMsg, context.getString(R.string.input_transfer_error));
                                } else {
                                    try {
                                        double moneyValue = Double.valueOf(moneyStr);
                                        if (moneyValue == 0) {
                                            moneyTextView.setText(
                                                    getString(R.string.rp_str_amount_zero));
                                            setPutEnabled(false);
                                            showAmountError();
                                            showPopupTip(titleBar, popupMsg, context.getString(R.string.input_transfer_error));
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Limits are reloaded and the colours reset before each change, so an earlier
                // error colouring clears before the new text is checked.
                loadConfig();
                //还原颜色
                amountInput.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
                amountLabel.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
                unitLabel.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
                moneyTextView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    moneyTextView.setText("");
                    setPutEnabled(false);
                    dismissPopup();
                } else if (s.length() == 1 && s.toString().indexOf(".") == 0) {
                    setPutEnabled(false);
                    dismissPopup();
                } else {

                    try {
                        double moneyValue = Double.valueOf(s.toString());
                        int index = s.toString().indexOf(".");
                        if (moneyValue == 0) {
                            // Zero with a dot and more than two characters: "0.00" splits into "0"
                            // and "00" and is flagged, while "0.0" only shows the zero text with
                            // sending disabled.
                            if (index >= 0 && s.length() > 2) {//输入小数点

                                String[] numbers = s.toString().split("\\.");
                                if (numbers.length == 2 && numbers[1].equals("00")) {
                                    moneyTextView.setText(
                                            getString(R.string.rp_str_amount_zero));
                                    moneyTextView.setTextColor(
                                            getResources().getColor(R.color.rp_text_black));
                                    setPutEnabled(false);
                                    showAmountError();
                                    showPopupTip(titleBar, popupMsg, context.getString(R.string.input_transfer_error));
                                } else {
                                    dismissPopup();
                                    moneyTextView.setText(
                                            getString(R.string.rp_str_amount_zero));
                                    setPutEnabled(false);
                                }
                            } else {
                                // Shorter zeros such as "0", "00" or "0." reach here.
                                // decimalDigits gives their length, so up to four characters show
                                // the zero text, while "00000" (5) leaves the display as it was.
                                dismissPopup();
                                int digits = decimalDigits(s.toString());
                                if (digits < 5) {
                                    moneyTextView.setText(
                                            getString(R.string.rp_str_amount_zero));
                                    setPutEnabled(false);
                                }
                            }
                        } else {

                            // Dot-free input with a leading zero and a value above 1 returns
                            // before the limit checks when decimalDigits reports 5.
                            if (index < 0 && s.toString().startsWith("0") && moneyValue > 1) {

                                if (decimalDigits(s.toString()) == 5) {
                                    return;
                                }
                            }

                            // Example with minAmount 0.01: typing "0.001" is below the minimum and
                            // flagged. afterTextChanged then cuts it to "0.00", which runs this
                            // watcher again and ends in the zero error above.
                            if (moneyValue < minAmount) {//输入小于最小金额
                                setPutEnabled(false);
                                showAmountError();
                                moneyTextView.setTextColor(
                                        getResources().getColor(R.color.rp_money_red_light));
                                String format = String.format(
                                        getString(R.string.input_money_limited_minimum),
                                        formatAmount(minAmount));
                                showPopupTip(titleBar, popupMsg, format);
                            } else if (moneyValue > maxAmount) {//输入大于最大金额
                                setPutEnabled(false);
                                showAmountError();
                                moneyTextView.setText(String.format("\uffe5%s", formatMoney(moneyValue)));
                                String format = String.format(
                                        context.getString(R.string.input_money_limited),
                                        formatAmount(maxAmount));
                                showPopupTip(titleBar, popupMsg, format);
                            } else {
                                setPutEnabled(true);
                                moneyTextView.setText(String.format("\uffe5%s", formatMoney(moneyValue)));
                                dismissPopup();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int index = text.indexOf(".");
                // Without a dot, text over five characters loses its sixth: "123456" becomes
                // "12345". The delete fires the watcher again, so longer pasted text is cut one
                // character per pass.
                if (index < 0) {
                    if (text.length() - 1 > 4) {
                        s.delete(5, 6);
                    }
                } else {
                    // With a dot, any third decimal is removed: "1.234" has index 1, so 5 - 1 - 1
                    // = 3 > 2, and delete(4, 5) leaves "1.23".
                    if ((text.length() - index - 1) > 2) {//小数后面最多两位
                        s.delete(index + 3, index + 4);
                    }
                }
            }
        });
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.btn_single_put_money) {
            // Rapid repeated taps are ignored.
            if (ClickUtils.isFastClick()) {
                return;
            }
            hideKeyboard();
            amountText = amountInput.getText().toString().trim();
            String greetingsText = greetingsInput.getText().toString().trim();
            // Stops when validateAmount returned true, meaning a tip is already shown.
            if (validateAmount()) {
                return;
            }
            if (TextUtils.isEmpty(greetingsText))
                greetingsText = greetingsInput.getHint().toString();

            redPacketInfo.moneyAmount = amountText;
            // Line breaks are stripped from the greeting before it is sent.
            redPacketInfo.greeting = greetingsText.replaceAll("\n|\r", "");

            checkTokenAndSend(redPacketInfo, putMoneyButton);
        }
        if (v.getId() == R.id.btn_layout) {
            //换一个
            String message;
            // Cycles through the greetings: with three entries and greetingIndex 1 after
            // initViews, presses show [1], then [2], then the index resets and [0] is shown,
            // leaving it at 1.
            if (greetingIndex < greetings.length) {
                message = greetings[greetingIndex];
                greetingIndex++;
            } else {
                greetingIndex = 0;
                message = greetings[greetingIndex];
                greetingIndex++;
            }
            greetingsInput.setText(message);
        }
    }
}
