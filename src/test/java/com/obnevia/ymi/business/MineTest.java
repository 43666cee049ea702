package com.obnevia.ymi.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.obnevia.ymi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The mine tab's screens against the stand-in server (jobs 22-26, 28, 29). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** Idles the main looper in steps until the condition holds (network and map callbacks land there). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void locationSearchShowsTheMapServiceError() throws Exception {
        ChooseLocationActivity screen = Robolectric.setupActivity(ChooseLocationActivity.class);
        ((EditText) screen.findViewById(R.id.et_search)).setText("咖啡");
        screen.findViewById(R.id.iv_search).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求失败，错误码："));
    }
}
