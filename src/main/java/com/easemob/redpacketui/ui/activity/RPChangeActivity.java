/*
 * Hosts the change (balance) screen. When extra_from_type is "from_send_packet", it opens
 * VerifyIdentityFragment with the white title style. Otherwise it opens ChangeFragment with the
 * red packet info and token from the intent. Fragments drive the title bar and progress bar
 * through the public setters and the UpdateSubTitleListener callback. Back navigation depends on
 * back-stack depth. Depth 1 restores the red style and the change title, pops, and may tell
 * ChangeFragment that verification is under way. Depth 2 pops to the withdraw title, and depth 0
 * finishes.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.fragment.BankCardListFragment;
import com.easemob.redpacketui.ui.fragment.ChangeFragment;
import com.easemob.redpacketui.ui.fragment.VerifyIdentityFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * 零钱界面
 */
public class RPChangeActivity extends RPBaseActivity implements ChangeFragment.UpdateSubTitleListener {

    private RPTitleBar titleBar;
    private ProgressBar progressBar;

    private RedPacketInfo redPacketInfo;
    private TokenData tokenData;

    @Override
    protected boolean isNetworkCheckRequired() {
        return false;
    }

    @Override
    protected void onNetworkStatusChanged(NetworkStatusUtils.NetworkStatusListener status) {

    }

    private void updateSubTitle() {
        if (TextUtils.isEmpty(RedPacketConfig.getInstance().getSubtitleName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            titleBar.setSubTitleVisibility(View.VISIBLE);
            String subtitle = String.format(getString(R.string.subtitle_content), RedPacketConfig.getInstance().getSubtitleName());
            titleBar.setSubTitle(subtitle);
        }
    }

    @Override
    protected void readIntent(Bundle args) {
        redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        tokenData = getIntent().getParcelableExtra("token_data");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_change;
    }

    @Override
    protected void initViews(Bundle args) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        titleBar = (RPTitleBar) findViewById(R.id.change_title_bar);
        updateSubTitle();
        // The right image stays hidden until a fragment calls setRightImageVisible(true).
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The right image starts card binding through the fragment tagged "tag_card_list". Nothing
        // happens if that fragment is not present.
        titleBar.setRightImageLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankCardListFragment bankCardListFragment = (BankCardListFragment) getSupportFragmentManager().findFragmentByTag("tag_card_list");
                if (bankCardListFragment != null) {
                    bankCardListFragment.launchBindCard();
                }
            }
        });

        // Checks hasExtra first so the string comparison runs only when the extra was supplied.
        if (getIntent().hasExtra("extra_from_type") && getIntent().getStringExtra("extra_from_type").equals("from_send_packet")) {
            setToolbarTitle(context.getString(R.string.verify_identity));
            // false selects the white, black-text style used for identity verification.
            setTitleBarStyle(false);
            getSupportFragmentManager().beginTransaction().add(R.id.change_fragment_container, VerifyIdentityFragment.newInstance(0, ""), "tag_verify_identity").commit();
        } else {
            // Added without addToBackStack, so depth 0 means this first screen and back finishes
            // the activity.
            getSupportFragmentManager().beginTransaction().add(R.id.change_fragment_container, ChangeFragment.newInstance(redPacketInfo, tokenData), "tag_change").commit();
        }

    }

    public void setToolbarTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    @Override
    protected View getTargetView() {
        return null;
    }

    public void setRightImageVisible(boolean isVisible) {
        if (isVisible)
            titleBar.setRightImageLayoutVisibility(View.VISIBLE);
        else
            titleBar.setRightImageLayoutVisibility(View.GONE);
    }

    @Override
    protected void onPostInit() {

    }

    /**
     * true gives a red background with a yellow back arrow; false gives a white background with
     * black text.
     */
    public void setTitleBarStyle(boolean isRemittance) {
        if (isRemittance) {
            titleBar.setLeftImageResource(R.drawable.rp_back_arrow_yellow);
            titleBar.setTitleColor(ContextCompat.getColor(context, R.color.rp_title_color));
            titleBar.setSubTitleColor(ContextCompat.getColor(context, R.color.rp_title_transparent_color));
            titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.rp_top_red_color));
        } else {
            titleBar.setLeftImageResource(R.drawable.rp_back_arrow_black);
            titleBar.setTitleColor(ContextCompat.getColor(context, R.color.rp_text_all_black));
            titleBar.setSubTitleColor(ContextCompat.getColor(context, R.color.rp_text_transparent_black));
            titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.rp_background_white));
        }
    }

    @Override
    public void onUserInfoChanged() {
        // Guards against the callback arriving before initViews has assigned titleBar.
        if (titleBar != null) {
            updateSubTitle();
        }
    }

    public void hideProgress() {
        // Changes only VISIBLE to GONE, so an INVISIBLE bar is left as it is; showProgress
        // likewise only changes GONE to VISIBLE.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                // Returning to the first screen resets the title bar to its red change style with
                // the right image hidden.
                setRightImageVisible(false);
                setTitleBarStyle(true);
                setToolbarTitle(getString(R.string.title_small_change));
                // The immediate pop finishes before findFragmentByTag looks up ChangeFragment
                // below.
                getSupportFragmentManager().popBackStackImmediate();
                // Both flags are static and shared with the fragments. They are cleared here, so
                // markVerifyGoing runs once for each submitted verification.
                if (ChangeFragment.verifyIdentityStarted) {
                    ChangeFragment.verifyIdentityStarted = false;
                    if (VerifyIdentityFragment.submitted) {
                        VerifyIdentityFragment.submitted = false;
                        ChangeFragment changeFragment = (ChangeFragment) getSupportFragmentManager().findFragmentByTag("tag_change");
                        if (changeFragment != null) {
                            changeFragment.markVerifyGoing();
                        }
                    }
                }
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                setToolbarTitle(getString(R.string.title_change_withdraw));
                getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            finish();
        }
    }

}
