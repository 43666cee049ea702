package com.easemob.redpacketui.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.easemob.redpacketui.netstatus.NetworkStatusUtils;

/**
 * Base of the red packet activities: reads the intent, sets the layout, finds the views, then
 * runs onPostInit. A screen that asks for it is told the network status each time it comes back.
 */
public abstract class RPBaseActivity extends FragmentActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        readIntent(getIntent().getExtras());
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        onPostInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNetworkCheckRequired()) {
            onNetworkStatusChanged(NetworkStatusUtils.getNetworkStatus(this));
        }
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected abstract boolean isNetworkCheckRequired();

    protected abstract void onNetworkStatusChanged(NetworkStatusUtils.NetworkStatusListener status);

    protected abstract void readIntent(Bundle args);

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle args);

    /** The view that covers the screen while it loads, or null. */
    protected abstract View getTargetView();

    protected abstract void onPostInit();
}
