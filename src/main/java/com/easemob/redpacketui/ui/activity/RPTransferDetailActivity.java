/*
 * Shows the details of one transfer from the "red_packet_info" extra, and throws
 * IllegalArgumentException when that extra is missing. action "SEND" shows "-" and hides the money
 * layout. "RECEIVE" shows "+", shows the money layout and makes the change text open
 * RPChangeActivity. An empty action hides the money layout. The amount and transfer time are shown
 * as raw strings. As in the transfer screen, the subtitle follows the configured name and a token
 * request is made with "token_data".
 */
package com.easemob.redpacketui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.WithdrawCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * 转账详情界面
 */
public class RPTransferDetailActivity extends RPBaseActivity {

    @Override
    protected boolean isNetworkCheckRequired() {
        return false;
    }

    @Override
    protected void onNetworkStatusChanged(NetworkStatusUtils.NetworkStatusListener status) {

    }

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
        return R.layout.rp_activity_transfer_detail;
    }

    @Override
    protected void initViews(Bundle args) {
        final RedPacketInfo redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        final TokenData tokenData = getIntent().getParcelableExtra("token_data");
        LinearLayout moneyLayout = (LinearLayout) findViewById(R.id.ll_transfer_detail_money);
        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.ll_transfer_detail_time);
        TextView addText = (TextView) findViewById(R.id.tv_transfer_detail_add);
        TextView moneyText = (TextView) findViewById(R.id.tv_transfer_detail_money);
        TextView changeText = (TextView) findViewById(R.id.tv_transfer_detail_change);
        TextView timeText = (TextView) findViewById(R.id.tv_transfer_detail_time);
        // Checked after the view lookups but before any field of redPacketInfo is read.
        if (redPacketInfo == null) {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }

        // An action other than "SEND" or "RECEIVE" leaves the money layout visibility and the sign
        // as the layout defines them.
        if (!TextUtils.isEmpty(redPacketInfo.action)) {
            if (redPacketInfo.action.equals("SEND")) {
                moneyLayout.setVisibility(View.GONE);
                addText.setText("-");
            } else if (redPacketInfo.action.equals("RECEIVE")) {
                moneyLayout.setVisibility(View.VISIBLE);
                addText.setText("+");
                changeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes on the same extras without extra_from_type, so RPChangeActivity
                        // opens ChangeFragment.
                        Intent intent = new Intent(RPTransferDetailActivity.this, RPChangeActivity.class);
                        intent.putExtra("red_packet_info", redPacketInfo);
                        intent.putExtra("token_data", tokenData);
                        startActivity(intent);
                    }
                });
            }
        } else {
            moneyLayout.setVisibility(View.GONE);
        }

        // An empty amount leaves the text as the layout sets it; a value such as "10.00" is shown
        // as is, with no formatting.
        if (!TextUtils.isEmpty(redPacketInfo.moneyAmount))
            moneyText.setText(redPacketInfo.moneyAmount);

        // A time of "0" means there is no time to show
        if (!TextUtils.isEmpty(redPacketInfo.transferTime)) {
            if (redPacketInfo.transferTime.equals("0")) {
                timeLayout.setVisibility(View.GONE);
            } else {
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(redPacketInfo.transferTime);
            }
        } else {
            // A missing time also hides the time row.
            timeLayout.setVisibility(View.GONE);
        }

        final RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.title_bar_transfer_detail);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back only finishes this activity.
                RPTransferDetailActivity.this.finish();
            }
        });
        updateSubTitle(titleBar);
        // Only onCancelled acts, refreshing the subtitle; success and error results are ignored.
        RedPacketClient.getInstance().requestToken(tokenData, new WithdrawCallback() {
            @Override
            public void onRequested() {

            }

            @Override
            public void onResultReceived(String code, String msg) {

            }

            @Override
            public void onCancelled() {
                RPTransferDetailActivity.this.updateSubTitle(titleBar);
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
