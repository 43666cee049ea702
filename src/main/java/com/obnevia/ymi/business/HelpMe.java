/*
 * Help menu screen whose rows each open another screen or start an action. The usage row opens
 * UserAgreement with the manual's address and a title as extras, and the about row opens
 * AboutUsActivity. Through ButterKnife, the back, update and feedback views go to one click
 * handler that switches on the view id. There the update row runs an UpdateChecker version check
 * and the feedback row opens UserFeedBackActivity.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnevia.ymi.R;
import com.obnevia.ymi.update.UpdateChecker;

public class HelpMe extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(R.layout.helpme);
        // Wires onViewClicked to the three ids in its @OnClick list; the two rows below get
        // listeners by hand instead.
        ButterKnife.bind(this);

        ViewGroup item_howtouse = (ViewGroup) findViewById(R.id.item_howtouse);
        ViewGroup item_about = (ViewGroup) findViewById(R.id.item_about);

        item_howtouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                // The page address and the title travel as the "WebUrl" and "Title" extras.
                intent.putExtra("WebUrl", "https://www.app-service.example/client/usemanual.php");
                intent.putExtra("Title", "使用说明");
                intent.setClass(HelpMe.this, UserAgreement.class);
                startActivityForResult(intent, 0);

            }
        });

        item_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(HelpMe.this, AboutUsActivity.class);
                startActivityForResult(intent, 0);

            }
        });

    }

    /**
     * One handler for three views, chosen by view id; each click on the update row builds a new
     * UpdateChecker.
     */
    @OnClick({R.id.toback, R.id.item_gengxing, R.id.item_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toback:
                finish();
                break;
            case R.id.item_gengxing:

                UpdateChecker updateChecker = new UpdateChecker(this);
                updateChecker.checkVersion();

                break;
            case R.id.item_help:

                Intent intent = new Intent();
                intent.setClass(this, UserFeedBackActivity.class);
                startActivity(intent);

                break;
        }
    }
}
