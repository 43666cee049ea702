package com.easemob.redpacketui.util;

import android.content.Context;
import android.widget.TextView;

import com.easemob.redpacketui.R;

/**
 * The wait before another SMS code may be asked for, shown on the resend button. Posted as a
 * Runnable, it counts down a second per run from a minute; at the end the button shows its text
 * again and can be tapped.
 */
public class CaptchaCountDown implements Runnable {

    private static final long TOTAL = 60 * 1000;
    private final Context context;
    private final TextView view;
    private final String text;
    private long remainingTime = TOTAL;

    public CaptchaCountDown(Context context, TextView view, String text) {
        this.context = context;
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        remainingTime -= 1000;
        if (remainingTime > 0) {
            view.setClickable(false);
            view.setText(context.getString(R.string.rp_countdown, remainingTime / 1000));
            view.postDelayed(this, 1000);
        } else {
            remainingTime = 0;
            view.setText(text);
            view.setClickable(true);
        }
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    /** Stops the count where it is. */
    public void cancel() {
        view.removeCallbacks(this);
    }

    /** Stops the count and makes the button ready to tap, for a new count from a minute. */
    public void reset() {
        cancel();
        remainingTime = TOTAL;
        view.setText(text);
        view.setClickable(true);
    }
}
