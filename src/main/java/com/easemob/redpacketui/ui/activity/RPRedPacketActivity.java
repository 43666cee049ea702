/*
 * Hosts the send screen of a red packet. readIntent takes the TokenData from token_data; initViews
 * sets up the title bar and, on a fresh start only, adds SingleRedPacketFragment for the packet in
 * red_packet_info. onPostInit requests a token at once with no callback, through the same
 * refreshToken that serves as this screen's RefreshTokenListener. The subtitle follows
 * RedPacketConfig's subtitle name and is updated once more when the token request reports
 * onCancelled.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.TokenCallback;
import com.easemob.redpacketsdk.WithdrawCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.RefreshTokenListener;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.fragment.SingleRedPacketFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * The send screen of a red packet: hosts SingleRedPacketFragment with the packet of
 * red_packet_info and hands it the red packet token of token_data. The fragment finishes it with
 * the sent packet as the result.
 */
public class RPRedPacketActivity extends RPBaseActivity implements RefreshTokenListener {

    private TokenData tokenData;
    private RPTitleBar titleBar;

    @Override
    protected void readIntent(Bundle args) {
        tokenData = getIntent().getParcelableExtra("token_data");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_red_packet;
    }

    @Override
    protected void initViews(Bundle args) {
        RedPacketInfo redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        titleBar = (RPTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.rp_send_title));
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateSubTitle();
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second one.
        if (args == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.red_packet_fragment_container, SingleRedPacketFragment.newInstance(redPacketInfo)).commit();
        }
    }

    @Override
    protected void onPostInit() {
        // With a null callback, only the subtitle update in onCancelled has any effect.
        refreshToken(null);
    }

    private void updateSubTitle() {
        String name = RedPacketConfig.getInstance().getSubtitleName();
        // A null or empty name hides the subtitle, though its text is still set on the next line.
        titleBar.setSubTitleVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        titleBar.setSubTitle(String.format(getString(R.string.subtitle_content), name));
    }

    /** Fetches the token (and the settings with it); the callback, if any, hears of the token. */
    @Override
    public void refreshToken(final TokenCallback callback) {
        // tokenData is the one read from the intent, and is null if token_data was missing.
        RedPacketClient.getInstance().requestToken(tokenData, new WithdrawCallback() {
            @Override
            public void onRequested() {
                if (callback != null) {
                    callback.onRequested();
                }
            }

            @Override
            public void onResultReceived(String code, String message) {
                if (callback != null) {
                    callback.onResultReceived(code, message);
                }
            }

            @Override
            public void onCancelled() {
                // Runs whether or not a callback was given, so the subtitle picks up the subtitle
                // name as it stands after the request.
                updateSubTitle();
            }
        });
    }

    @Override
    protected View getTargetView() {
        return null;
    }

    @Override
    protected boolean isNetworkCheckRequired() {
        return false;
    }

    @Override
    protected void onNetworkStatusChanged(NetworkStatusUtils.NetworkStatusListener status) {
    }
}
