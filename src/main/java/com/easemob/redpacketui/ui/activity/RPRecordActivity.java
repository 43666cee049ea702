/*
 * Holds the user's two record lists behind two tab views: received shows RecordListFragment, sent
 * shows RedPacketRecordFragment, and both get the user name and avatar from the intent. One click
 * listener serves both tabs and the title bar's left button, which finishes the screen. Each tab
 * switch marks the chosen tab, shows the progress view and replaces the fragment in the container.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.fragment.RecordListFragment;
import com.easemob.redpacketui.ui.fragment.RedPacketRecordFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * The user's red packet records: the packets received, or (on the second tab) those sent.
 */
public class RPRecordActivity extends RPBaseActivity implements View.OnClickListener {

    private String userName;
    private String userAvatar;

    @Override
    protected void readIntent(Bundle args) {
        userName = getIntent().getStringExtra("user_name");
        userAvatar = getIntent().getStringExtra("user_to_avatar");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_record;
    }

    @Override
    protected void initViews(Bundle args) {
        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.record_title_bar);
        titleBar.setTitle(getString(R.string.rp_record_title));
        titleBar.setSubTitleVisibility(View.GONE);
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(this);
        findViewById(R.id.tv_record_received).setOnClickListener(this);
        findViewById(R.id.tv_record_sent).setOnClickListener(this);
        // Opens the received tab only on a fresh start; after recreation args is non-null and the
        // fragment manager restores the fragment that was showing.
        if (args == null) {
            onClick(findViewById(R.id.tv_record_received));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_record_received) {
            switchTab(v, RecordListFragment.newInstance(userName, userAvatar));
        } else if (v.getId() == R.id.tv_record_sent) {
            switchTab(v, RedPacketRecordFragment.newInstance(userName, userAvatar));
        } else {
            // The only other view given this listener is the title bar's left button, so this
            // closes the screen.
            finish();
        }
    }

    private void switchTab(View tab, android.support.v4.app.Fragment fragment) {
        // Exactly one tab ends up selected, the one passed in.
        findViewById(R.id.tv_record_received).setSelected(tab.getId() == R.id.tv_record_received);
        findViewById(R.id.tv_record_sent).setSelected(tab.getId() == R.id.tv_record_sent);
        // The progress view is shown before the new fragment is put in.
        showProgress();
        // replace drops the fragment already in the container, so each tab click makes a fresh
        // fragment, even on the tab already shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.record_fragment_container, fragment).commit();
    }

    public void showProgress() {
        findViewById(R.id.record_progress).setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        findViewById(R.id.record_progress).setVisibility(View.GONE);
    }

    @Override
    protected View getTargetView() {
        // The target view is the same progress view that showProgress and hideProgress toggle.
        return findViewById(R.id.record_progress);
    }

    @Override
    protected void onPostInit() {
    }

    @Override
    protected boolean isNetworkCheckRequired() {
        return false;
    }

    @Override
    protected void onNetworkStatusChanged(NetworkStatusUtils.NetworkStatusListener status) {
    }
}
