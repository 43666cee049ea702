package com.obnevia.ymi.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obnevia.ymi.Backend;
import com.obnevia.ymi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The notice pages against the stand-in server: system notices listed and opened. */
@RunWith(RobolectricTestRunner.class)
public class NoticePagesTest {

    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** The row's view once the list has laid it out. */
    static View row(final RecyclerView list, final int position) throws Exception {
        until(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && holder.itemView.findViewById(R.id.txt_content) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void systemNoticesAreListedAndOneOpensItsPage() throws Exception {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        SystemNotifyPage page = Robolectric.buildActivity(SystemNotifyPage.class).setup().get();
        View notice = row((RecyclerView) page.findViewById(R.id.recycler_view_linear_rv), 0);
        assertEquals("欢迎使用YMI", ((TextView) notice.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("找到身边的大神，一起玩吧", ((TextView) notice.findViewById(R.id.txt_content)).getText().toString());
        notice.findViewById(R.id.item_card).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(UserAgreement.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.app-service.example/client/usemanual.php", opened.getStringExtra("WebUrl"));
    }
}
