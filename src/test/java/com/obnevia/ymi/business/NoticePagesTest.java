/*
 * Tests reach the notice pages by tapping a row of Mainpage's messages tab header, after
 * Backend.logIn for a seed number. Each notice row is read from the page's RecyclerView once the
 * list has been forced through layout, because the tests drive views directly. The order page test
 * adds five notices straight into the server's Store class, loaded by name and called through
 * reflection, before the page opens.
 */
package com.obnevia.ymi.business;

import static com.obnevia.ymi.Screens.next;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obnevia.ymi.Backend;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.OrderNotifyListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The notices against the stand-in server, from the messages tab's header: system notices listed and opened, an
 * order notice marked read and deleted; a full first page shows all its notices (its last row is no footer).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticePagesTest {

    /** Logs the seed user in, opens Mainpage's messages tab and, once the header shows the latest notices, taps one. */
    private static <T extends Activity> T fromHeader(String phonenum, int row, int latest, Class<T> page) throws Exception {
        Backend.logIn(RuntimeEnvironment.getApplication(), phonenum);
        Mainpage main = Robolectric.buildActivity(Mainpage.class).setup().get();
        main.findViewById(R.id.btMsg).performClick();
        // The header's latest-notice TextView turning non-empty shows the tab has loaded, so the
        // row tap opens a page with data behind it.
        waitFor("the latest notices", () -> ((TextView) main.findViewById(latest)).getText().length() > 0);
        main.findViewById(row).performClick();
        // next returns the page activity started by the row tap.
        return next(main, page);
    }

    /** The row's view once the list has laid it out. */
    private static View row(RecyclerView list, int position) throws Exception {
        // The list is measured and laid out on every poll, because the list is not laid out on its
        // own here; measure specs of 0 are UNSPECIFIED. A 480x1600 box bounds how many rows get
        // bound.
        waitFor("row " + position, () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A holder without txt_content, such as a footer row, keeps the wait going.
            return holder != null && holder.itemView.findViewById(R.id.txt_content) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void systemNoticesAreListedAndOneOpensItsPage() throws Exception {
        SystemNotifyPage page = fromHeader("13800000001", R.id.item_systemmsg, R.id.txt_systemcontent, SystemNotifyPage.class);
        View notice = row((RecyclerView) page.findViewById(R.id.recycler_view_linear_rv), 0);
        assertEquals("欢迎使用YMI", ((TextView) notice.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("找到身边的大神，一起玩吧", ((TextView) notice.findViewById(R.id.txt_content)).getText().toString());
        // Tapping the card opens UserAgreement with the notice's URL in the "WebUrl" extra.
        notice.findViewById(R.id.item_card).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(UserAgreement.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.app-service.example/client/usemanual.php", opened.getStringExtra("WebUrl"));
    }

    @Test
    public void aFullFirstPageShowsEveryOrderNotice() throws Exception {
        // Store is loaded through the system class loader by name, so its row and insert methods
        // are called by reflection; row takes key/value pairs as one String array.
        Class<?> store = ClassLoader.getSystemClassLoader().loadClass("stub.server.Store");
        for (int i = 1; i <= 5; i++) {
            // pushtime ends in 1 to 5, so notice 5 is the newest and heads the list; all five
            // belong to pid 2 with msgtype "2".
            Object notice = store.getMethod("row", String[].class).invoke(null, (Object) new String[]{"pid", "2", "msgtype", "2",
                    "title", "订单通知", "content", "订单变更" + i, "pushtime", "152609200" + i, "pushurl", "", "isread", "0",
                    "techphotourl", "", "oid", "2"});
            // Inserts into "notices" with "pushid" as the key column.
            store.getMethod("insert", String.class, String.class, Map.class).invoke(null, "notices", "pushid", notice);
        }
        OrderNotifyPage page = fromHeader("13800000002", R.id.item_order, R.id.txt_ordercontent, OrderNotifyPage.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view_linear_rv);
        assertEquals("订单变更5", ((TextView) row(list, 0).findViewById(R.id.txt_content)).getText().toString());
        // Row 5 must still be a notice, the seed one, rather than a load-more footer: five
        // inserted plus one seed gives six rows.
        assertEquals("订单YMI201805120002：待接单", ((TextView) row(list, 5).findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void anOrderNoticeIsMarkedReadThenDeleted() throws Exception {
        OrderNotifyPage page = fromHeader("13800000002", R.id.item_order, R.id.txt_ordercontent, OrderNotifyPage.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view_linear_rv);
        View notice = row(list, 0);
        assertEquals("订单YMI201805120002：待接单", ((TextView) notice.findViewById(R.id.txt_content)).getText().toString());
        // img_status is visible while the notice is unread.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.img_status).getVisibility());

        notice.findViewById(R.id.item_card).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Opening the card also marks pushid 3 read on the server, which is polled after the start
        // is checked.
        waitFor("the notice read", () -> "1".equals(Backend.row("notices", "pushid", "3").get("isread")));

        // A long click brings up the delete dialog.
        notice.findViewById(R.id.item_card).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // One position is left, yet the adapter holds no notices, so that last position is not a
        // notice.
        waitFor("the notice deleted", () -> Backend.row("notices", "pushid", "3") == null && list.getAdapter().getItemCount() == 1);
        assertEquals(0, ((OrderNotifyListAdapter) list.getAdapter()).getItems().size());
    }
}
