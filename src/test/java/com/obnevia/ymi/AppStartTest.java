/*
 * Starts the application the manifest names under Robolectric and checks that AppContext hands out
 * that same instance, that app_name reads YMI, that the red packet library's R class shares the
 * app's id for it, and that two view ids keep fixed values.
 */
package com.obnevia.ymi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAndBothRPackagesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance());
        assertEquals("YMI", app.getString(R.string.app_name));
        assertEquals(R.string.app_name, com.easemob.redpacketui.R.string.app_name);
        assertEquals(2131755235, R.id.tv_copy);
        assertEquals(2131755208, R.id.comment_grade);
    }
}
