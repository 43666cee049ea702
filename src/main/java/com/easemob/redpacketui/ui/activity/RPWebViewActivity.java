/*
 * Shows one of the wallet's web pages in a WebView under a title bar whose back arrow closes the
 * screen. The base activity calls readIntent before initViews, so page is set before initViews
 * picks the title and builds the page address from the same number.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * The wallet's web pages, chosen by webview_from: 1003 common problems, 1006 change details, 1008
 * the user agreement, 1009 the insurer.
 */
public class RPWebViewActivity extends RPBaseActivity {

    private int page;

    @Override
    protected void readIntent(Bundle args) {
        // With no webview_from extra the page is 1003, the common problems page.
        page = getIntent().getIntExtra("webview_from", 1003);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_webview;
    }

    @Override
    protected void initViews(Bundle args) {
        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.webview_title_bar);
        titleBar.setSubTitleVisibility(View.GONE);
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any page other than 1006, 1008 or 1009 gets the problems title, yet the address still
        // carries its own number: 1005 shows the problems title over page-1005.html.
        int title = page == 1006 ? R.string.rp_page_change_details : page == 1008 ? R.string.rp_page_agreement
                : page == 1009 ? R.string.rp_page_insurance : R.string.rp_page_problems;
        titleBar.setTitle(getString(title));
        ((WebView) findViewById(R.id.webview)).loadUrl("https://redpacket.example/files/page-" + page + ".html");
    }

    @Override
    protected View getTargetView() {
        return null;
    }

    @Override
    protected void onPostInit() {
    }

    @Override
    protected boolean isNetworkCheckRequired() {
        // False, so onResume never calls onNetworkStatusChanged and its empty body never runs.
        return false;
    }

    @Override
    protected void onNetworkStatusChanged(NetworkStatusUtils.NetworkStatusListener status) {
    }
}
