/*
 * Shows the transfer screen. It requires a RedPacketInfo extra and throws IllegalArgumentException
 * without one. It adds a TransferPacketFragment for that info, makes the title-bar back button
 * finish the activity, and sets the subtitle from the configured subtitle name. It then requests a
 * token through RedPacketClient with the "token_data" extra.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.WithdrawCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.fragment.TransferPacketFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * 转账界面
 */
public class RPTransferActivity extends RPBaseActivity {

    @Override
    protected boolean isNetworkCheckRequired() {
        return false;
    }

    @Override
    protected void onNetworkStatusChanged(NetworkStatusUtils.NetworkStatusListener status) {
    }

    /**
     * Takes the title bar as a parameter because it is a local in initViews rather than a field. A
     * null bar is skipped, and an empty configured name hides the subtitle.
     */
    private void updateSubTitle(final RPTitleBar titleBar) {
        if (titleBar != null) {
            if (TextUtils.isEmpty(RedPacketConfig.getInstance().getSubtitleName())) {
                titleBar.setSubTitleVisibility(View.GONE);
            } else {
                titleBar.setSubTitleVisibility(View.VISIBLE);
                String subtitle = String.format(getString(R.string.subtitle_content), RedPacketConfig.getInstance().getSubtitleName());
                titleBar.setSubTitle(subtitle);
            }
        }
    }

    @Override
    protected void readIntent(Bundle args) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_transfer;
    }

    @Override
    protected void initViews(Bundle args) {
        // Extras are read here because readIntent is empty.
        final RedPacketInfo redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        if (redPacketInfo == null) {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }

        // May be null when the extra is absent; it is passed to requestToken as it is.
        final TokenData tokenData = getIntent().getParcelableExtra("token_data");
        TransferPacketFragment transferFragment = TransferPacketFragment.newInstance(redPacketInfo);
        // No tag and no back stack, so the title-bar back finishes the whole activity.
        getSupportFragmentManager().beginTransaction().add(R.id.transfer_fragment_container, transferFragment).commit();

        final RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.transfer_title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RPTransferActivity.this.finish();
            }
        });
        // Sets the subtitle immediately, before the token request returns.
        updateSubTitle(titleBar);
        // Only onCancelled acts, refreshing the subtitle because the configured name can change
        // after the token request. Success and error results are ignored.
        RedPacketClient.getInstance().requestToken(tokenData, new WithdrawCallback() {
            @Override
            public void onRequested() {
            }

            @Override
            public void onResultReceived(String code, String msg) {
            }

            @Override
            public void onCancelled() {
                RPTransferActivity.this.updateSubTitle(titleBar);
            }
        });
    }

    @Override
    protected View getTargetView() {
        return null;
    }

    @Override
    protected void onPostInit() {
    }
}
