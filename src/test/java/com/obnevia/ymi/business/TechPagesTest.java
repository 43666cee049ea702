package com.obnevia.ymi.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.obnevia.ymi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The technician pages against the stand-in server, opened as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class TechPagesTest {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Taps a row of the latest dialog (the share sheet, a report choice ...). */
    private static Dialog tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    @Test
    public void inviteFriendsShowsTheInvitePageAndShares() throws Exception {
        InviteFrendsActivity invite = open(InviteFrendsActivity.class, new Intent());
        assertEquals("https://www.app-service.example/client/share/inviteuser.php",
                shadowOf((WebView) invite.findViewById(R.id.wv_invitefriend)).getLastLoadedUrl());
        invite.rightLayout.performClick();
        tapInDialog(R.id.ll_sina_wb);
        Intent toWeibo = shadowOf(invite).getNextStartedActivity();
        assertEquals(InviteFrendsActivity.class.getName(), toWeibo.getComponent().getClassName());
    }
}
