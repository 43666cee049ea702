package com.obnevia.ymi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * The user's chat groups; Mainpage refreshes it through {@link #instance} when the groups change. The chat service
 * of this device knows no groups (EMGroupManager), so its list stays empty and nothing in the app opens it.
 */
public class GroupsActivity extends Activity {

    public static GroupsActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(new ListView(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
