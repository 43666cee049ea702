package com.obnevia.ymi;

import static com.obnevia.ymi.Screens.click;
import static com.obnevia.ymi.Screens.giveResult;
import static com.obnevia.ymi.Screens.open;
import static com.obnevia.ymi.Screens.text;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevia.ymi.business.Mainpage;
import com.obnevia.ymi.business.MainpageFilter;
import com.obnevia.ymi.business.SearchActivity;
import com.obnevia.ymi.business.SplashActivity;
import com.obnevia.ymi.business.TechCategoryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 6: the start, the home list with its likes, category and filter, and the search, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherShowsSplashThenHomeListFromServer() throws Exception {
        Mainpage mainpage = open(Robolectric.setupActivity(SplashActivity.class), Mainpage.class);
        waitFor(() -> !cards(mainpage, R.id.txt_nickname).isEmpty());
        // nearest first, from the map's default point (no position saved)
        assertEquals("[小美, 阿强, 阿强, 小红, 小红]", cards(mainpage, R.id.txt_nickname).toString());
        assertEquals("[线上LOL, 羽毛球, 线上LOL, 王者荣耀, k歌]", cards(mainpage, R.id.txt_techname).toString());
        assertEquals("[1, 0, 0, 2, 0]", cards(mainpage, R.id.txt_like).toString());
    }

    @Test
    public void likeOnHomeCardIsCountedByServer() throws Exception {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        Mainpage mainpage = home();
        RecyclerView list = (RecyclerView) mainpage.findViewById(R.id.home_list);
        list.getChildAt(0).findViewById(R.id.img_like).performClick();
        waitFor(() -> cards(mainpage, R.id.txt_like).get(0).equals("0"));
        list.getChildAt(1).findViewById(R.id.img_like).performClick();
        waitFor(() -> cards(mainpage, R.id.txt_like).get(1).equals("1"));
        assertEquals("[{pid=1, ptid=1}, {pid=3, ptid=1}, {pid=1, ptid=3}]", Backend.rows("likes").toString());
    }

    @Test
    public void homeListTakesCategoryThenFilter() throws Exception {
        Mainpage mainpage = home();
        open(click(mainpage, R.id.home_category), TechCategoryActivity.class);
        giveResult(mainpage, 11, new Intent().putExtra("techname", "线上LOL"));
        waitFor(() -> cards(mainpage, R.id.txt_nickname).toString().equals("[小美, 阿强]"));
        assertEquals("线上LOL", text(mainpage.getWindow().getDecorView(), R.id.home_category));

        open(click(mainpage, R.id.home_filter), MainpageFilter.class);
        giveResult(mainpage, 200, new Intent().putExtra("Sex", "1").putExtra("SortRule", "0").putExtra("Techname", "全部技能")
                .putExtra("Tid", ""));
        waitFor(() -> cards(mainpage, R.id.txt_nickname).toString().equals("[阿强, 阿强]"));
    }

    @Test
    public void searchShowsHitThenNoneAndPullRefreshCloses() throws Exception {
        SearchActivity search = open(click(home(), R.id.home_search), SearchActivity.class);
        ListView results = (ListView) search.findViewById(R.id.searchresult_listview);
        ((EditText) search.findViewById(R.id.et_search)).setText("线上LOL");
        click(search, R.id.tv_sure);
        waitFor(() -> results.getAdapter().getCount() == 2);
        View first = results.getAdapter().getView(0, null, results);
        assertEquals("阿强", text(first, R.id.tv_name));
        assertEquals("男   " + (Calendar.getInstance().get(Calendar.YEAR) - 1993), text(first, R.id.tv_nan));
        assertEquals("小美", text(results.getAdapter().getView(1, null, results), R.id.tv_name));

        // cptr stand-in with PtrRefreshHandler: a pull past the header shows it, then it closes
        View frame = search.findViewById(R.id.test_list_view_frame);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(results.getTranslationY() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0f, results.getTranslationY(), 0f);

        ((EditText) search.findViewById(R.id.et_search)).setText("没有这个人");
        click(search, R.id.tv_sure);
        waitFor(() -> search.findViewById(R.id.ll_nullinformation).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    /** Mainpage as the splash opens it, its home list loaded. */
    private static Mainpage home() throws Exception {
        Mainpage mainpage = Robolectric.buildActivity(Mainpage.class).setup().get();
        waitFor(() -> !cards(mainpage, R.id.txt_nickname).isEmpty());
        return mainpage;
    }

    /** The text of that view on each home card, in list order. */
    private static List<String> cards(Mainpage mainpage, int id) {
        RecyclerView list = (RecyclerView) mainpage.findViewById(R.id.home_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (view != null) texts.add(view.getText().toString());
        }
        return texts;
    }
}
