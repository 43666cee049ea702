/*
 * Shows the splash layout and, once the second Lottie animation ends, opens Mainpage and closes
 * itself.
 */
package com.obnevia.ymi.business;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.obnevia.ymi.R;

/**
 * The launcher: plays the two splash animations, then opens Mainpage.
 */
public class SplashActivity extends Activity {

    LottieAnimationView animationView1;
    LottieAnimationView animationView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Only the second view's end is listened to; finish takes the splash off the back stack,
        // so Back from Mainpage does not return here.
        animationView2.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startActivity(new Intent(SplashActivity.this, Mainpage.class));
                finish();
            }
        });
    }
}
