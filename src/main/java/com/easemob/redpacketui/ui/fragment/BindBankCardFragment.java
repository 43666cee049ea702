/*
 * Collects the card number, cardholder name, ID number and phone needed to bind a bank card, then
 * starts a recharge or a bind request. initViews reads the arguments and asks the presenter for
 * saved real-name data. If onBankUpdated returns both a name and an ID, cardHolderFixed hides
 * those inputs and skips their checks. While the card number is typed, the watcher asks for card
 * details, and onStatusLoaded or onCodeReceived sets the length rule that updateNextButton and
 * onClick enforce. After submission, onBankError stores the returned token and overlays a
 * phone-captcha step, and onBankLoaded hands the finished card back as the activity result.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.contract.BankContract;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketsdk.presenter2.BankPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPWebViewActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.util.ClickUtils;
import com.easemob.redpacketui.util.MoneyFormatter;
import com.easemob.redpacketui.watcher.BankCardNumberWatcher;
import com.easemob.redpacketui.watcher.TextChangeWatcher;

import java.util.ArrayList;

public class BindBankCardFragment extends BaseFragment implements TextWatcher, OnClickListener,
        BankContract.BankCallback, HintMessageDialog.HintMessageCallback {

    private TextView bankNameView;
    private EditText cardNumberInput;
    private EditText realNameInput;
    private EditText idCardInput;
    private EditText phoneInput;
    private Button nextButton;

    /**
     * Chooses the explanatory text in getDocumentMessage, the button label (1 shows OK) and the
     * submit path in onClick: 1 recharges, 5 checks for a same-type card first, and any other
     * value binds directly.
     */
    private int bindFromTag;
    private String chargeAmount;
    /**
     * True once onBankUpdated supplies both a name and an ID. After that, the name and ID inputs
     * are neither validated nor copied into bankInfo.
     */
    private boolean cardHolderFixed;
    private BankCardNumberWatcher cardNumberWatcher;
    /**
     * Built in initAgreements and filled step by step: name and ID from onBankUpdated or the form,
     * the card fields on submit, and billRef from onBankError.
     */
    private BankInfo bankInfo;
    private LinearLayout layoutAdditionalMsg;

    /**
     * The three argument keys are read back in initViews and checkBankListAndBind. Without
     * arguments, bindFromTag stays 0 and falls to the default branch of getDocumentMessage.
     */
    public static BindBankCardFragment newInstance(int tag, String chargeAmount,ArrayList<BankInfo> infos) {
        BindBankCardFragment fragment = new BindBankCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bind_from_tag", tag);
        bundle.putString("extra_charge_amount", chargeAmount);
        bundle.putParcelableArrayList("extra_bank_list_info", infos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_bind_bankcard;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        // The arguments must be read before getDocumentMessage and initAgreements, because both
        // branch on bindFromTag.
        if (getArguments() != null) {
            bindFromTag = getArguments().getInt("bind_from_tag");
            chargeAmount = getArguments().getString("extra_charge_amount");
        }
        TextView documentMsg = (TextView) view.findViewById(R.id.tv_document_message);
        documentMsg.setText(getDocumentMessage());
        layoutAdditionalMsg = (LinearLayout) view.findViewById(R.id.layout_additional_msg);
        bankNameView = (TextView) view.findViewById(R.id.tv_bank_name);
        cardNumberInput = (EditText) view.findViewById(R.id.ed_bankcard_number);
        realNameInput = (EditText) view.findViewById(R.id.ed_real_name);
        idCardInput = (EditText) view.findViewById(R.id.ed_id_card_number);
        phoneInput = (EditText) view.findViewById(R.id.ed_phone_number);
        nextButton = (Button) view.findViewById(R.id.bind_bankcard_next_step);

        // initAgreements runs first because it creates bankInfo and relabels nextButton, and both
        // are used from then on.
        initAgreements();
        initInputs();
        ((BankContract.BankView) presenter).loadRealnameInfo();
        showLoading();
    }

    public BankContract.BankView<BankContract.BankCallback> createPresenter() {
        return new BankPresenter();
    }

    @Override
    public BaseView getPresenter() {
        return createPresenter();
    }

    private void initAgreements() {
        bankInfo = new BankInfo();
        if (bindFromTag == 1) {
            nextButton.setText(getString(R.string.btn_ok));
        }
        TextView insuranceAgreement = (TextView) getView().findViewById(R.id.tv_insurance_agreement);
        boolean isAvailableAgreement = !TextUtils.isEmpty(RedPacketConfig.getInstance().getInsuranceAgreement());
        // The insurance agreement becomes clickable and gets its text only when a non-empty
        // agreement is configured. Otherwise it keeps the layout's own content and has no
        // listener.
        if (isAvailableAgreement) {
            insuranceAgreement.setOnClickListener(this);
            insuranceAgreement.setText(RedPacketConfig.getInstance().getInsuranceAgreement());
        }
        TextView userAgreement = (TextView) getView().findViewById(R.id.tv_user_agreement);
        String content = TextUtils.isEmpty(RedPacketConfig.getInstance().getUserAgreementName()) ?
                getString(R.string.operation_user_agreement_default) :
                String.format(getString(R.string.operation_user_agreement),RedPacketConfig.getInstance().getUserAgreementName());
        SpannableString spanContent = new SpannableString(content);
        spanContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, RPWebViewActivity.class);
                intent.putExtra("webview_from", 1008);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.rp_button_blue));
                ds.setUnderlineText(false);
            }
        }, 8, spanContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        userAgreement.setText(spanContent);
    }

    private void initInputs() {
        cardNumberWatcher = new BankCardNumberWatcher(cardNumberInput) {
            @Override
            public void onCardNumberEntered(String cardNumber) {
                ((BankContract.BankView) presenter).loadCardInfo(cardNumber);
            }

            @Override
            public void clearBankName() {
                bankNameView.setVisibility(View.GONE);
                bankNameView.setText("");
            }

            @Override
            public void onCardNumberChecked(boolean isShowNameIdInputView) {
                if (isShowNameIdInputView) {
                    if (!cardHolderFixed) {
                        realNameInput.setFocusable(true);
                        realNameInput.setFocusableInTouchMode(true);
                        realNameInput.requestFocus();
                    } else if (cardHolderFixed) {
                        phoneInput.setFocusable(true);
                        phoneInput.setFocusableInTouchMode(true);
                        phoneInput.requestFocus();
                    }
                } else if (!isShowNameIdInputView && bankNameView.getVisibility() == View.GONE) {
                    bankNameView.setVisibility(View.VISIBLE);
                }
                if (layoutAdditionalMsg.getVisibility() == View.GONE) {
                    layoutAdditionalMsg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onInputChanged() {
                updateNextButton();
            }
        };
        cardNumberInput.addTextChangedListener(cardNumberWatcher);
        // The name and ID inputs share this fragment's afterTextChanged, which re-evaluates the
        // next button.
        realNameInput.addTextChangedListener(this);

        idCardInput.addTextChangedListener(this);

        phoneInput.addTextChangedListener(new TextChangeWatcher(phoneInput) {
            @Override
            public void onTextUpdated() {
                updateNextButton();
            }
        });
        getView().findViewById(R.id.iv_phone_number).setOnClickListener(this);
        // The button starts disabled, and only updateNextButton enables it once the current rule
        // set passes.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    public void updateNextButton() {
        // With a free holder, all four fields must pass. With a fixed holder, only the card number
        // and phone must pass, for example a valid card plus an 11-digit phone.
        if (!cardHolderFixed) {
            if (isCardNumberValid() && isNameFilled() && isIdNumberLengthValid() && isPhoneLengthValid()) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else if (cardHolderFixed) {
            if (isCardNumberValid() && isPhoneLengthValid()) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    public boolean isCardNumberValid() {
        // Spaces are stripped before comparing. Example: with checkLength true and cardLength 16,
        // "6222 0000 0000 0000" has 16 digits and passes. With checkLength false, any content
        // passes.
        String bankCardNumber = cardNumberInput.getText().toString().replace(" ", "");
        return (cardNumberWatcher.checkLength && bankCardNumber.length() == cardNumberWatcher.cardLength) ||
                !cardNumberWatcher.checkLength;
    }

    private boolean isNameFilled() {
        return !TextUtils.isEmpty(realNameInput.getText().toString());
    }

    private boolean isIdNumberLengthValid() {
        // Counts raw characters without stripping spaces, and accepts only a length of exactly 15
        // or 18.
        return idCardInput.getText().toString().length() == 15 || idCardInput.getText().toString().length() == 18;
    }

    private boolean isPhoneLengthValid() {
        // Spaces are removed first, so a phone typed as "138 0000 0000" counts as 11 digits.
        return phoneInput.getText().toString().replace(" ", "").length() == 11;
    }

    @Override
    public void onStatusLoaded(String bankName, int cardNumLength) {
        cardNumberWatcher.checkLength = true;
        // The bank name is shown only once at least 6 digits have been typed. The expected length
        // is stored either way, so later checks use it.
        if (cardNumberInput.getText().toString().replace(" ", "").length() >= 6) {
            bankNameView.setVisibility(View.VISIBLE);
            bankNameView.setText(bankName);
        }
        cardNumberWatcher.cardLength = cardNumLength;
        // the extra length leaves room for the spaces between digit groups
        if(cardNumLength <=16){
            cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                cardNumLength+3)});
        }else if(cardNumLength >16 && cardNumLength <=19){
            cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                cardNumLength+4)});
        }else if(cardNumLength>=20){
            cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                cardNumLength+5)});
        }

    }

    @Override
    public void onCodeReceived(String bankName, String bankId) {
        bankNameView.setVisibility(View.VISIBLE);
        // Turning checkLength off lets any length pass both updateNextButton and the submit check.
        // The view is made visible, but its text is not set here.
        cardNumberWatcher.cardLength = 23;
        cardNumberWatcher.checkLength = false;
    }

    /**
     * Both error callbacks route here, hide the loading indicator and show the reason in a
     * PayTipsDialog of type 7.
     */
    public void showErrorDialog(String msg) {
        hideLoading();
        PayTipsDialog tipsDialog = PayTipsDialog.newInstance(7, msg);
        if (getActivity() != null) {
            tipsDialog.show(obtainFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onErrorReceived(String errorCode, String reason) {
        showErrorDialog(reason);
    }

    @Override
    public void onResultReceived(String errorCode, String reason) {
        showErrorDialog(reason);
    }

    public String getDocumentMessage() {
        String document = null;
        // Several tags share one text. For example 1, 5, 7 and any unlisted tag all show the
        // add-pay-card message.
        switch (bindFromTag) {
            case 1:
                document = getString(R.string.document_add_pay_bankcard);
                break;
            case 2:
                document = getString(R.string.document_add_bankcard);
                break;
            case 3:
                document = getString(R.string.document_pass_bankcard_verify_identity);
                break;
            case 4:
                document = getString(R.string.document_recover_pwd);
                break;
            case 5:
                document = getString(R.string.document_add_pay_bankcard);
                break;
            case 6:
                document = getString(R.string.document_pass_bankcard_verify_identity);
                break;
            case 7:
                document = getString(R.string.document_add_pay_bankcard);
                break;
            case 8:
                document = getString(R.string.document_pass_bankcard_verify_identity);
                break;
            case 9:
                document = getString(R.string.document_add_bankcard_verify_identity);
                break;
            default:
                document = getString(R.string.document_add_pay_bankcard);
                break;
        }
        return document;
    }

    @Override
    public void onBankLoaded(BankInfo info) {
        // Returns the bound card to whoever started the activity, as RESULT_OK with
        // extra_bank_info, and closes it. When started by BankCardListFragment.launchBindCard,
        // that result triggers its list reload.
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("extra_bank_info", info);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onBankUpdated(String name, String idCard) {
        hideLoading();
        // Only a complete pair fixes the holder. The values go into bankInfo here, so onClick must
        // not overwrite them, and the name and ID rows are swapped for a single holder field
        // showing the name.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
            bankInfo.realName = name;
            bankInfo.idCard = idCard;
            cardHolderFixed = true;
            layoutAdditionalMsg.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layout_real_name).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_id_card_number).setVisibility(View.GONE);
            getView().findViewById(R.id.div_two).setVisibility(View.GONE);
            getView().findViewById(R.id.tv_card_holder).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.gray_strip).setVisibility(View.VISIBLE);
            EditText tvCardHolder = (EditText) getView().findViewById(R.id.ed_card_holder);
            tvCardHolder.setVisibility(View.VISIBLE);
            tvCardHolder.setText(name);
            tvCardHolder.getCompoundDrawables();

        }

    }

    @Override
    public void onBankError(String token) {
        hideLoading();
        // The token is stored as billRef so the captcha step receives it inside bankInfo.
        bankInfo.billRef = token;
        ((RPBankCardActivity) getActivity()).setToolbarTitle(context.getString(R.string.input_sms_captcha));
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The form is hidden rather than replaced, and the transaction goes on the back stack.
        // Going back therefore removes the captcha step and shows the form again with its inputs
        // still filled.
        fragmentTransaction.hide(this);
        fragmentTransaction.addToBackStack(null);
        PhoneCaptchaDialog captchaDialog = PhoneCaptchaDialog.newInstance(bankInfo, bindFromTag);
        fragmentTransaction.add(R.id.bc_fragment_container, captchaDialog, "phone_captcha").commit();
    }

    @Override
    public void onBankRemoved(String errorCode, String reason) {
        hideLoading();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateNextButton();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored for every clickable view handled here.
        if (!ClickUtils.isFastClick()) {
            if (v.getId() == R.id.iv_phone_number) {
                HintMessageDialog hintMessageDialog = HintMessageDialog.newInstance(getString(R.string.msg_phone_hint),
                        100);
                if (getActivity() != null) {
                    hintMessageDialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
                }
            }
            if (v.getId() == R.id.tv_insurance_agreement) {
                Intent intent = new Intent(context, RPWebViewActivity.class);
                intent.putExtra("webview_from", 1009);
                startActivity(intent);
            }
            if (v.getId() == R.id.bind_bankcard_next_step) {
                String bankcardNumber = cardNumberInput.getText().toString().replace(" ", "");
                String name = realNameInput.getText().toString();
                String idCard = idCardInput.getText().toString();
                String phoneNumber = phoneInput.getText().toString().replace(" ", "");

                // Checks run in this order and stop at the first failure with a toast: card
                // length, name, ID, then phone. The name and ID checks are skipped when the holder
                // is fixed.
                if (cardNumberWatcher.checkLength && bankcardNumber.length() !=
                        cardNumberWatcher.cardLength) {
                    showToast(getString(R.string.error_is_bankcard_number));
                } else if (TextUtils.isEmpty(name) && !cardHolderFixed) {
                    showToast(getString(R.string.error_name_isnull));
                } else if (!MoneyFormatter.isValidIdCard(idCard) && !cardHolderFixed) {
                    showToast(getString(R.string.error_is_id_card_number));
                } else if (!MoneyFormatter.isValidPhone(phoneNumber)) {
                    showToast(getString(R.string.error_is_phone_number));
                } else {
                    // With a fixed holder, bankInfo already holds the name and ID from
                    // onBankUpdated.
                    if (!cardHolderFixed) {
                        bankInfo.idCard = idCard;
                        bankInfo.realName = name;
                    }
                    bankInfo.cardNo = bankcardNumber;
                    bankInfo.phone = phoneNumber;
                    bankInfo.bankName = bankNameView.getText().toString().trim();
                    // bankType is derived from the card number, and checkBankListAndBind compares
                    // cards by this value.
                    bankInfo.bankType = MoneyFormatter.getBankType(bankcardNumber);
                    if (bindFromTag == 1) {
                        ((BankContract.BankView) presenter).recharge(bankInfo, chargeAmount);
                        showLoading();
                    } else if (bindFromTag == 5) {
                        checkBankListAndBind();
                    } else {
                        submitBankInfo();
                    }
                }
            }
        }
    }
    private void submitBankInfo(){
        ((BankContract.BankView) presenter).bindCard(bankInfo);
        showLoading();
    }
    // asks for confirmation first when the card matches one already in the list
    private void checkBankListAndBind(){
        // The list comes from the arguments given to newInstance. A null or empty list binds
        // straight away.
        ArrayList<BankInfo> infos = getArguments().getParcelableArrayList("extra_bank_list_info");
        if(infos == null || infos.size()== 0){
            submitBankInfo();
            return;
        }
        // i outlives the loop. It reaches infos.size() only when no entry matched, so submission
        // happens here only then. On a match, submission waits for the dialog's onConfirmExit.
        int i = 0;
        for(; i < infos.size();i++){
            // A match is on bankType only, so a different card of the same type also opens the
            // confirmation dialog.
            if(bankInfo.bankType.equals(infos.get(i).bankType)){
                HintMessageDialog hintMessageDialog = HintMessageDialog.newInstance(getString(R.string.msg_you_are_go_bankcard),
                        102);
                hintMessageDialog.setCallback(this);
                if (getActivity() != null) {
                    hintMessageDialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
                }
                break;
            }
        }
        if(i>= infos.size()){
            submitBankInfo();
        }
    }


    /**
     * This fragment registers itself as callback only on the same-type dialog, so confirming there
     * binds the card after all.
     */
    @Override
    public void onConfirmExit() {
        ((BankContract.BankView) presenter).bindCard(bankInfo);
        showLoading();
    }

    @Override
    public void onNetworkRetry() {

    }

}
