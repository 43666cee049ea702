/*
 * Runs the bank-card binding flow. It reads a bind source, a charge amount and a bank list from
 * the intent, sets the title from the bind source, and adds BindBankCardFragment into the
 * container. Fragments report their progress through setStep, and onBackPressed uses that step. At
 * step 0 it pops the back stack, or asks whether to give up when the stack is empty; confirming
 * that dialog calls onConfirmExit, which finishes the activity. At step 2, back is handed to
 * SetPayPasswordFragment.back. At step 1, back only hides the keyboard.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.fragment.BindBankCardFragment;
import com.easemob.redpacketui.ui.fragment.HintMessageDialog;
import com.easemob.redpacketui.ui.fragment.SetPayPasswordFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

import java.util.ArrayList;

/**
 * Implements HintMessageCallback so the give-up dialog shown in onBackPressed can close this
 * activity through onConfirmExit.
 */
public class RPBankCardActivity extends RPBaseActivity implements HintMessageDialog.HintMessageCallback {
    @Override
    protected boolean isNetworkCheckRequired() {
        return false;
    }

    @Override
    protected void onNetworkStatusChanged(NetworkStatusUtils.NetworkStatusListener status) {

    }

    private RPTitleBar titleBar;
    /**
     * Starts at 0. Fragments change it through setStep. onBackPressed acts only on 0 and 2, so
     * with any other value back does nothing beyond hiding the soft keyboard.
     */
    private int currentStep = 0;
    private ArrayList<BankInfo> bankList;
    /**
     * Uses titleBar, so it must not be called before initViews has found the title bar.
     */
    public void setStep(int step) {
        this.currentStep = step;
        // Step 1 hides the back button of the title bar
        if (currentStep == 1) {
            titleBar.setLeftLayoutVisibility(View.GONE);
        } else {
            titleBar.setLeftLayoutVisibility(View.VISIBLE);
        }
    }

    private String chargeAmount;
    /**
     * Selects the title and the give-up text. Values 1 to 9 are mapped, and any other value falls
     * to the add-bank-card strings. It stays 1 when the intent has no "bind_from_tag".
     */
    private int bindSource = 1;

    @Override
    protected void readIntent(Bundle args) {
        // initViews passes these three values to BindBankCardFragment, so they must be read before
        // it builds the fragment. bankList is null when its extra is absent.
        bindSource = getIntent().getIntExtra("bind_from_tag", 1);
        chargeAmount = getIntent().getStringExtra("extra_charge_amount");
        bankList = getIntent().getParcelableArrayListExtra("extra_bank_list_info");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_bind_bankcard;
    }

    @Override
    protected void initViews(Bundle args) {
        titleBar = (RPTitleBar) findViewById(R.id.bc_title_bar);
        // An empty configured subtitle name hides the subtitle. Otherwise the name is formatted
        // into subtitle_content.
        if (TextUtils.isEmpty(RedPacketConfig.getInstance().getSubtitleName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            String subtitle = String.format(getString(R.string.subtitle_content), RedPacketConfig.getInstance().getSubtitleName());
            titleBar.setSubTitle(subtitle);
        }
        setToolbarTitle(getTitleText());
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the title-bar back button through onBackPressed, so the step rules apply
                // to it as well.
                RPBankCardActivity.this.onBackPressed();
            }
        });
        BindBankCardFragment bindFragment = BindBankCardFragment.newInstance(bindSource, chargeAmount, bankList);
        // Added without addToBackStack, so the stack starts empty and the first back press at step
        // 0 shows the give-up dialog.
        getSupportFragmentManager().beginTransaction().add(R.id.bc_fragment_container, bindFragment, "bind_bank_card").commit();
    }

    @Override
    protected void onPostInit() {

    }

    /**
     * A null or empty title is ignored and the current title stays.
     */
    public void setToolbarTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    /**
     * Example: bindSource 4 gives give_up_recover_pwd, 6 gives give_up_verify_id, and 3, 8 and 9
     * give give_up_set_pay_pwd. 0 or 10 reach the default add-bank-card message.
     */
    public String getGiveUpMessage() {
        String message = null;
        switch (bindSource) {
            case 1:
                message = getString(R.string.give_up_add_bankcard);
                break;
            case 2:
                message = getString(R.string.give_up_add_bankcard);
                break;
            case 3:
                message = getString(R.string.give_up_set_pay_pwd);
                break;
            case 4:
                message = getString(R.string.give_up_recover_pwd);
                break;
            case 5:
                message = getString(R.string.give_up_add_bankcard);
                break;
            case 6:
                message = getString(R.string.give_up_verify_id);
                break;
            case 7:
                message = getString(R.string.give_up_add_bankcard);
                break;
            case 8:
                message = getString(R.string.give_up_set_pay_pwd);
                break;
            case 9:
                message = getString(R.string.give_up_set_pay_pwd);
                break;
            default:
                message = getString(R.string.give_up_add_bankcard);
                break;
        }
        return message;
    }

    /**
     * Uses the same mapping as getGiveUpMessage. For example, 4 gives title_forget_pay_pwd and
     * unknown values give title_add_bankcard.
     */
    public String getTitleText() {
        String title = null;
        switch (bindSource) {
            case 1:
                title = getString(R.string.title_add_bankcard);
                break;
            case 2:
                title = getString(R.string.title_add_bankcard);
                break;
            case 3:
                title = getString(R.string.title_set_pay_pwd);
                break;
            case 4:
                title = getString(R.string.title_forget_pay_pwd);
                break;
            case 5:
                title = getString(R.string.title_add_bankcard);
                break;
            case 6:
                title = getString(R.string.title_verify_id);
                break;
            case 7:
                title = getString(R.string.title_add_bankcard);
                break;
            case 8:
                title = getString(R.string.title_set_pay_pwd);
                break;
            case 9:
                title = getString(R.string.title_set_pay_pwd);
                break;
            default:
                title = getString(R.string.title_add_bankcard);
                break;
        }
        return title;
    }

    @Override
    protected View getTargetView() {
        return findViewById(R.id.bc_target_layout);
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        if (currentStep == 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Restores the bind-source title before popping, so the screen left on top shows
                // the flow's main title.
                setToolbarTitle(getTitleText());
                getSupportFragmentManager().popBackStack();
            } else {
                // With nothing left to pop, the user must confirm giving up; only confirming
                // finishes the activity.
                HintMessageDialog hintDialog = HintMessageDialog.newInstance(getGiveUpMessage(), 102);
                hintDialog.setCallback(this);
                hintDialog.show(getSupportFragmentManager(), "HintMessageDialog");
            }
        } else if (currentStep == 2) {
            // Looked up by the tag "set_pay_password". If it is not found, back does nothing at
            // this step.
            SetPayPasswordFragment payPwdFragment = (SetPayPasswordFragment) getSupportFragmentManager().findFragmentByTag("set_pay_password");
            if (payPwdFragment != null) {
                payPwdFragment.back();
            }
        }
    }

    @Override
    public void onConfirmExit() {
        finish();
    }

    @Override
    public void onNetworkRetry() {

    }

}
