/*
 * Drives the first screens of the app under Robolectric against the test server, whose data starts
 * from its seed in each test. Each test builds Mainpage, directly or through the splash, and waits
 * with Screens.waitFor until the home list shows cards. It then taps views, follows each started
 * activity with Screens.open and hands results back with returnResult. Checks cover both the
 * screen texts and, through Backend, the server's tables. The cards helper lays the list out tall
 * so every card is bound before its texts are read.
 */
package com.obnevia.ymi;

import static com.obnevia.ymi.Screens.click;
import static com.obnevia.ymi.Screens.findByText;
import static com.obnevia.ymi.Screens.open;
import static com.obnevia.ymi.Screens.returnResult;
import static com.obnevia.ymi.Screens.text;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevia.ymi.JClib.JCVideoPlayer;
import com.obnevia.ymi.business.Mainpage;
import com.obnevia.ymi.business.MainpageFilter;
import com.obnevia.ymi.business.MineLogon;
import com.obnevia.ymi.business.SearchActivity;
import com.obnevia.ymi.business.SplashActivity;
import com.obnevia.ymi.business.TechCategoryActivity;
import com.obnevia.ymi.business.TechDetailPage;
import com.obnevia.ymi.business.TechSelector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The start, the home list with its likes, category and filter, and the search, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenHomeListFromServer() throws Exception {
        // setupActivity runs the splash through create, start and resume; open then waits up to 30
        // s for it to start Mainpage, skipping any other intent it started first.
        Mainpage mainpage = open(Robolectric.setupActivity(SplashActivity.class), Mainpage.class);
        // The list fills only when the server's answer arrives on the main looper, so the texts
        // are read once at least one card is bound.
        waitFor("the home list", () -> !cards(mainpage, R.id.txt_nickname).isEmpty());
        // nearest first, from the map's default point (no position saved)
        assertEquals("[小美, 阿强, 阿强, 小红, 小红]", cards(mainpage, R.id.txt_nickname).toString());
        assertEquals("[线上LOL, 羽毛球, 线上LOL, 王者荣耀, k歌]", cards(mainpage, R.id.txt_techname).toString());
        // Like counts per card in the same nearest-first order.
        assertEquals("[1, 0, 0, 2, 0]", cards(mainpage, R.id.txt_like).toString());
    }

    @Test
    public void detailFromAHomeCardShowsTheCardsDistance() throws Exception {
        Mainpage mainpage = home();
        // Read before the tap: the card's text, here 距您0.8km, is the distance the detail page has
        // to repeat.
        String card = cards(mainpage, R.id.txt_vocation).get(0);
        ((RecyclerView) mainpage.findViewById(R.id.home_list)).getChildAt(0).findViewById(R.id.item_card).performClick();
        TechDetailPage detail = open(mainpage, TechDetailPage.class);
        // The detail page fetches its own data, so the test waits until the distance text ends in
        // km.
        waitFor("the distance", () -> text(detail, R.id.txt_Distance).endsWith("km"));
        assertEquals("距您0.8km", card);
        // The detail shows the distance without the 距您 prefix, so the prefix is added back before
        // comparing.
        assertEquals(card, "距您" + text(detail, R.id.txt_Distance));
    }

    @Test
    public void messagesTabAsksForLoginFirst() throws Exception {
        Mainpage mainpage = home();
        // With no session, the messages tab opens MineLogon and passes the Entrance extra Msg.
        MineLogon logon = open(click(mainpage, R.id.btMsg), MineLogon.class);
        assertEquals("Msg", logon.getIntent().getStringExtra("Entrance"));
        ((EditText) logon.findViewById(R.id.edt_phonenum)).setText("13800000001");
        ((EditText) logon.findViewById(R.id.edt_pswd)).setText("123456");
        click(logon, R.id.bt_confirm);
        // The login goes through the server, so the test waits until MineLogon finishes itself.
        waitFor("the login", logon::isFinishing);
        // Robolectric does not pass results between built activities on its own, so the finished
        // login's result is handed to Mainpage here.
        returnResult(logon, mainpage);
        // Runs what Mainpage posted while handling the result before its fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // After the login the fragment tagged CONV is shown.
        assertFalse(mainpage.getSupportFragmentManager().findFragmentByTag("CONV").isHidden());
        assertTrue(mainpage.getSupportFragmentManager().findFragmentByTag("").isHidden());
    }

    @Test
    public void likeOnHomeCardIsCountedByServer() throws Exception {
        // Writing the session into PersonalInfo before Mainpage is built makes the screen start
        // logged in, without going through MineLogon.
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        Mainpage mainpage = home();
        RecyclerView list = (RecyclerView) mainpage.findViewById(R.id.home_list);
        // From the 1 and 0 shown in the first test, the waits expect the first card's count to
        // become 0 and the second's to become 1.
        list.getChildAt(0).findViewById(R.id.img_like).performClick();
        waitFor("the first like", () -> cards(mainpage, R.id.txt_like).get(0).equals("0"));
        list.getChildAt(1).findViewById(R.id.img_like).performClick();
        waitFor("the second like", () -> cards(mainpage, R.id.txt_like).get(1).equals("1"));
        // Compares the server's likes table as a string, so both row order and field order matter.
        assertEquals("[{pid=1, ptid=1}, {pid=3, ptid=1}, {pid=1, ptid=3}]", Backend.rows("likes").toString());
    }

    @Test
    public void categoryPickFiltersHomeList() throws Exception {
        Mainpage mainpage = home();
        TechCategoryActivity category = open(click(mainpage, R.id.home_category), TechCategoryActivity.class);
        GridView types = (GridView) category.findViewById(R.id.type_grid);
        // The grid fills from the server's answer: 42 entries with 全部技能 first.
        waitFor("42 categories", () -> types.getAdapter().getCount() == 42);
        assertEquals("全部技能", ((TextView) types.getAdapter().getView(0, null, types)).getText().toString());
        // Position 1 is the first category after 全部技能; the null view is passed to the click
        // listener as it is.
        types.performItemClick(null, 1, 1);
        // The pick returns to Mainpage as an activity result, and the list is filtered from it.
        returnResult(category, mainpage);
        // Only the two 线上LOL cards remain, still nearest first.
        waitFor("the category's cards", () -> cards(mainpage, R.id.txt_nickname).toString().equals("[小美, 阿强]"));
        assertEquals("[线上LOL, 线上LOL]", cards(mainpage, R.id.txt_techname).toString());
        // The category button now shows the picked name.
        assertEquals("线上LOL", text(mainpage, R.id.home_category));
    }

    @Test
    public void filterBySexAndSkillFromSelector() throws Exception {
        // TechSelector reads the device id, which needs the phone permission Mainpage asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Mainpage mainpage = home();
        MainpageFilter filter = open(click(mainpage, R.id.home_filter), MainpageFilter.class);
        // The sex choice stays on the filter screen until it is saved.
        click(filter, R.id.txt_sexgirl);
        TechSelector selector = open(click(filter, R.id.item_techname), TechSelector.class);
        // The skill list is built from the server's answer, so the test waits until a view with
        // that text exists under item_container.
        waitFor("the skills", () -> findByText(selector.findViewById(R.id.item_container), "线上LOL") != null);
        findByText(selector.findViewById(R.id.item_container), "线上LOL").performClick();
        // The selector's result fills the filter's skill field, which is checked next.
        returnResult(selector, filter);
        assertEquals("线上LOL", text(filter, R.id.txt_techname));
        click(filter, R.id.txt_save);
        // Saving finishes the filter with its choices; with sex and skill combined, Mainpage is
        // left with only 小美.
        returnResult(filter, mainpage);
        waitFor("the filtered cards", () -> cards(mainpage, R.id.txt_nickname).toString().equals("[小美]"));
        // The choice is also kept in the MainFilter preferences, with 1001 stored as the Tid for
        // 线上LOL.
        assertEquals("1001", mainpage.getSharedPreferences("MainFilter", 0).getString("Tid", ""));
    }

    @Test
    public void searchShowsHitThenNoneAndPullRefreshCloses() throws Exception {
        SearchActivity search = open(click(home(), R.id.home_search), SearchActivity.class);
        ListView results = (ListView) search.findViewById(R.id.searchresult_listview);
        ((EditText) search.findViewById(R.id.et_search)).setText("线上LOL");
        click(search, R.id.tv_sure);
        // The same two users as in the category test, here in a different order.
        waitFor("2 hits", () -> results.getAdapter().getCount() == 2);
        View first = results.getAdapter().getView(0, null, results);
        assertEquals("阿强", text(first, R.id.tv_name));
        // The age is the current year minus 1993, so the expected text holds in any year.
        assertEquals("男   " + (Calendar.getInstance().get(Calendar.YEAR) - 1993), text(first, R.id.tv_nan));
        assertEquals("小美", text(results.getAdapter().getView(1, null, results), R.id.tv_name));

        // cptr stand-in with PtrRefreshHandler: a pull past the header shows it, then it closes
        View frame = search.findViewById(R.id.test_list_view_frame);
        // All events share one down time and are spaced 50 ms apart.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 50 and moves to 200, then to 600, 550 pixels in all.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        // Right after release, the list is still shifted down by the pull.
        assertTrue(results.getTranslationY() > 0);
        // One second of main-looper time lets the refresh finish and the header close.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0f, results.getTranslationY(), 0f);

        ((EditText) search.findViewById(R.id.et_search)).setText("没有这个人");
        click(search, R.id.tv_sure);
        // With no hit, the empty-result view shows and the list is hidden.
        waitFor("no hit", () -> search.findViewById(R.id.ll_nullinformation).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void homeVideoPlaysOnWhileTheListBindsAndDropsAnotherRow() throws Exception {
        String video = "https://www.app-server.example/files/tech1.mp4";
        // The media player shadow knows this address as 60000 ms long with no preparation delay,
        // so each row's player can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Backend.table returns the server's own rows, so every skill is served with this video.
        for (Map<String, String> skill : Backend.table("skills")) {
            skill.put("techvideourl", video);
        }
        RecyclerView list = (RecyclerView) home().findViewById(R.id.home_list);
        // A 200-pixel list holds only one row at a time.
        list.getLayoutParams().height = 200;
        list.requestLayout();
        waitFor("one row", () -> list.getChildCount() == 1);
        JCVideoPlayer first = (JCVideoPlayer) list.getChildAt(0).findViewById(R.id.videoview);
        first.findViewById(R.id.jc_start).performClick();
        // The player reaches the playing state only after the looper has run its prepare.
        waitFor("the video", () -> first.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        // the next row binds while the first stays in view, then it leaves again
        int rowHeight = list.getChildAt(0).getHeight();
        // Scrolling by rowHeight minus 150 keeps the first row's last 150 pixels in view while the
        // second row binds; a 400-pixel row scrolls 250.
        list.scrollBy(0, rowHeight - 150);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, first.currentState);
        // Scrolls back to the start, and the first player must still be playing.
        list.scrollBy(0, 150 - rowHeight);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, first.currentState);
        // once the first row scrolls out, its video stops
        list.scrollBy(0, rowHeight + 50);
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, first.currentState);
    }

    /** Mainpage as the splash opens it, its home list loaded. */
    private static Mainpage home() throws Exception {
        // Builds Mainpage with a default intent, as the splash starts it.
        Mainpage mainpage = Robolectric.buildActivity(Mainpage.class).setup().get();
        waitFor("the home list", () -> !cards(mainpage, R.id.txt_nickname).isEmpty());
        return mainpage;
    }

    /** The text of that view on each home card, in list order. */
    private static List<String> cards(Mainpage mainpage, int id) {
        RecyclerView list = (RecyclerView) mainpage.findViewById(R.id.home_list);
        // Laying the list out at 480 by 8000 pixels binds every card of a short list, so rows
        // beyond the screen are read too.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows that lack the view are skipped.
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (view != null) texts.add(view.getText().toString());
        }
        return texts;
    }
}
