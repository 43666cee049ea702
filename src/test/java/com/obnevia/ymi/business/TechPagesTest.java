/*
 * Drives the technician screens end to end under Robolectric, building each activity from the
 * intent an earlier screen started and reading Backend tables both to set up data and to check
 * what the screens wrote. Most tests open the detail page through detail(), which returns only
 * once the skill name is filled. They then tap a view and replay
 * shadowOf(page).getNextStartedActivity() through open(). Dialog steps go through tapInDialog,
 * which acts on the most recently shown dialog, so each tap must come right after the click that
 * opened that dialog. Tests that rate, follow or report call Backend.logIn first.
 */
package com.obnevia.ymi.business;

import static com.obnevia.ymi.Screens.next;
import static com.obnevia.ymi.Screens.text;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevia.ymi.Backend;
import com.obnevia.ymi.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The technician pages against the stand-in server, opened as the app opens them: the detail page as the map does,
 * the ratings and profile pages from its rows, my follows from the mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TechPagesTest {

    /**
     * Sets the component on the given intent itself, so an intent captured from another activity
     * can be replayed unchanged. It then runs the full create, start and resume cycle through
     * setup() before returning the instance.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The detail page of a skill as the map opens it, filled from the server. */
    private static TechDetailPage detail(String ptid, String pid) throws Exception {
        // Passes the extras the map passes: an empty TechName plus fixed coordinates. The skill
        // itself is identified only by PTID and PID.
        final TechDetailPage page = open(TechDetailPage.class, new Intent().putExtra("Entrance", "MainPage")
                .putExtra("TechName", "").putExtra("PID", pid).putExtra("PTID", ptid)
                .putExtra("Longitude", "116.3").putExtra("Latitude", "39.9"));
        // The name starts empty from the intent, so a non-empty txt_TechName shows the server
        // answer has been bound. Assertions made before this would read unfilled views.
        waitFor("the skill", () -> text(page, R.id.txt_TechName).length() > 0);
        return page;
    }

    /** Taps a row of the latest dialog (the share sheet, a report choice ...). */
    private static Dialog tapInDialog(int id) {
        // If no dialog has been shown, or the id is not in the latest one, this fails with a
        // NullPointerException rather than a clear assertion.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    @Test
    public void detailShowsTheServersTechnician() throws Exception {
        // Skill 1 of person 2 is checked against fixed texts, except the price, which is read from
        // the skills row so the check follows the table.
        TechDetailPage page = detail("1", "2");
        Map<String, String> skill = Backend.row("skills", "ptid", "1");
        assertEquals("小红", text(page, R.id.txt_NickName));
        assertEquals("王者荣耀", text(page, R.id.txt_TechName));
        assertEquals(skill.get("techprice") + "元/小时", text(page, R.id.txt_Price));
        assertEquals("北京市海淀区", text(page, R.id.txt_position));
        // the carousel: the skill's picture, then the person's photos
        assertEquals(1 + 2, ((RecyclerView) page.findViewById(R.id.horizontal_recycler_view)).getAdapter().getItemCount());
        assertEquals("全部评论", text(page, R.id.txt_havenorating));
        // The rating section of the page holds the two ratings stored for skill 1.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycler_view_linear_rv)).getAdapter().getItemCount());
        assertEquals("k歌", ((TextView) page.findViewById(R.id.hl_anothertech).findViewById(R.id.tv_techname)).getText().toString());
        // Opens skill 2 of the same person separately only to read its level label.
        assertEquals("中级", text(detail("2", "2"), R.id.txt_Label)); // techlabel "1"
    }

    @Test
    public void anAuctionInTheRelatedListOpensItsOwnSkill() throws Exception {
        // Copies skill 2's row, keeping every other column, and gives the copy ptid 6, techmodel 1
        // and its own name and starting price, so the related-skills strip gains an auction entry.
        Map<String, String> auction = new HashMap<String, String>(Backend.row("skills", "ptid", "2"));
        auction.put("ptid", "6");
        auction.put("techmodel", "1");
        auction.put("techname", "k歌拍卖");
        auction.put("beginprice", "10");
        Backend.table("skills").add(auction);
        TechDetailPage page = detail("1", "2");
        ((ViewGroup) ((ViewGroup) page.findViewById(R.id.hl_anothertech)).getChildAt(0)).getChildAt(0).performClick();
        // The auction opens in the same TechDetailPage class as an ordinary skill, filled from the
        // intent the tile started.
        TechDetailPage auctionPage = open(TechDetailPage.class, shadowOf(page).getNextStartedActivity());
        waitFor("the auction", () -> text(auctionPage, R.id.txt_TechName).length() > 0);
        assertEquals("k歌拍卖", text(auctionPage, R.id.txt_TechName));
    }

    @Test
    public void ratingsPageListsTheSkillsRatings() throws Exception {
        TechDetailPage page = detail("1", "2");
        page.findViewById(R.id.item_havenorating).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        final RatingList ratings = open(RatingList.class, next);
        final RecyclerView list = (RecyclerView) ratings.findViewById(R.id.recycler_view_linear_rv);
        waitFor("the ratings", () -> list.getAdapter().getItemCount() > 0);
        // Idling the main looper lets the RecyclerView lay out its rows so getChildAt returns
        // views; a positive item count alone does not create them.
        shadowOf(Looper.getMainLooper()).idle();
        // The anonymous rating is expected in the first row and the named one in the second, so
        // row order follows the server's order.
        assertEquals("匿名", ((TextView) list.getChildAt(0).findViewById(R.id.txt_commentname)).getText().toString());
        assertEquals("小明", ((TextView) list.getChildAt(1).findViewById(R.id.txt_commentname)).getText().toString());
    }

    @Test
    public void ratingsPageShowsAllTenOfAFullFirstPage() throws Exception {
        // Rating from the detail page needs a logged-in user.
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        TechDetailPage page = detail("1", "2");
        // Adds eight five-star ratings one at a time. When i is 3 the table must reach 4 rows, so
        // it starts at 3 and ends at 11. That takes skill 1 from its two ratings to ten, exactly a
        // full first page.
        for (int i = 3; i <= 10; i++) {
            page.showRatingDialog();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.img_star5).performClick();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            final int count = i;
            waitFor(i + " ratings", () -> Backend.rows("ratings").size() == count + 1);
        }
        page.findViewById(R.id.item_havenorating).performClick();
        final RatingList ratings = open(RatingList.class, shadowOf(page).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) ratings.findViewById(R.id.recycler_view_linear_rv);
        waitFor("the ratings", () -> list.getAdapter().getItemCount() > 0);
        // Measured and laid out at 480 by 8000 pixels so all ten rows fit and each gets a child
        // view; a short viewport would leave fewer children than adapter items.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        assertEquals(10, list.getChildCount());
        for (int i = 0; i < 10; i++) assertNotNull(list.getChildAt(i).findViewById(R.id.txt_commentname));
    }

    @Test
    public void profileByChatIdShowsThePersonAndSkills() throws Exception {
        TechDetailPage page = detail("5", "4");
        page.findViewById(R.id.item_introduce).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // The profile page is addressed by chat id rather than by PID, so this extra is checked
        // before the page is opened.
        assertEquals("ymi13800000004", next.getStringExtra("EaseId"));
        final TechDetailPagePersonalInfo profile = open(TechDetailPagePersonalInfo.class, next);
        waitFor("the profile", () -> text(profile, R.id.txt_NickName).length() > 0);
        assertEquals("小美", text(profile, R.id.txt_NickName));
        assertEquals("女", text(profile, R.id.txt_sex));
        assertEquals("摩羯座", text(profile, R.id.txt_constellation));
        // a verified student (student "1") shows the verified student badge
        assertEquals(R.drawable.xueshengzheng_yirenzheng2x,
                shadowOf(((ImageView) profile.findViewById(R.id.img_st)).getDrawable()).getCreatedFromResId());
        // Calls getView directly with a null convertView so the first skill row can be read
        // without laying out the ListView.
        ListView skills = (ListView) profile.findViewById(R.id.lv_mytechlist);
        assertEquals("线上LOL", ((TextView) skills.getAdapter().getView(0, null, skills).findViewById(R.id.txt_techname)).getText().toString());
    }

    @Test
    public void followThenMyFollowsListsThemAndUnfollowRemovesThem() throws Exception {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        final TechDetailPage page = detail("3", "3");
        // Person 3 starts out not followed by the logged-in user.
        assertEquals("关注", text(page, R.id.txt_favorite));
        page.findViewById(R.id.item_favorite).performClick();
        waitFor("the follow", () -> text(page, R.id.txt_favorite).equals("已关注"));
        // The follow must reach the follows table, not only change the button label.
        assertNotNull(Backend.row("follows", "fpid", "3"));

        final MyAttentionActivity follows = open(MyAttentionActivity.class, new Intent());
        final ListView list = (ListView) follows.findViewById(R.id.attention_listview);
        // Footer views are subtracted because ListView.getCount includes them. Two rows means the
        // new follow plus one that already existed.
        waitFor("2 follows", () -> list.getCount() - list.getFooterViewsCount() == 2);
        final View first = list.getAdapter().getView(0, null, list);
        assertEquals("阿强", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // A long press on the first row opens a confirm dialog, whose confirm button sends the
        // unfollow.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        tapInDialog(R.id.confirm);
        // Waits for both the follows row to disappear and the list to refresh to a single row
        // before reading it.
        waitFor("the unfollow", () -> Backend.row("follows", "fpid", "3") == null && list.getCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // After the unfollow, the remaining follow moves to position 0.
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void shareGoesOutWhenAllowedAndIsBlockedWhenNot() throws Exception {
        TechDetailPage blocked = detail("3", "3");
        blocked.findViewById(R.id.item_share).performClick();
        tapInDialog(R.id.ll_sina_wb);
        // For a person who forbids sharing, choosing Weibo shows a message dialog instead of
        // sharing.
        assertEquals("该用户设置了不让分享",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // Nothing is started when sharing is refused.
        assertNull(shadowOf(blocked).getNextStartedActivity());

        TechDetailPage allowed = detail("1", "2");
        allowed.findViewById(R.id.item_share).performClick();
        // When sharing is allowed, no message dialog replaces the share sheet, so the sheet is
        // still the latest dialog.
        Dialog sheet = tapInDialog(R.id.ll_sina_wb);
        assertSame(sheet, ShadowDialog.getLatestDialog());
        Intent toWeibo = shadowOf(allowed).getNextStartedActivity();
        // The Weibo share comes back as an intent aimed at TechDetailPage itself, so no outside
        // app is launched here.
        assertEquals(TechDetailPage.class.getName(), toWeibo.getComponent().getClassName());
    }

    @Test
    public void reportIsSentWithTheChosenReason() throws Exception {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        TechDetailPage page = detail("1", "2");
        page.findViewById(R.id.item_share).performClick();
        tapInDialog(R.id.report);
        // The assertion below expects the third reason button, rb3, to be stored as reportcontent
        // "2".
        tapInDialog(R.id.rb3);
        tapInDialog(R.id.tv_commit);
        waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> report = Backend.row("reports", "ptid", "1");
        assertEquals("2", report.get("reportcontent"));
        // pid holds the reporting user, not the reported person, whose PID on this page is 2.
        assertEquals("1", report.get("pid"));
    }

    @Test
    public void reportAfterLoggingInFromThePageIsStoredForThatUser() throws Exception {
        TechDetailPage page = detail("1", "2");
        page.findViewById(R.id.item_share).performClick();
        tapInDialog(R.id.report);
        // With no user logged in, the report choice starts MineLogon instead of the reason dialog.
        // Screens.next opens it from the page's started intent.
        MineLogon logon = next(page, MineLogon.class);
        ((EditText) logon.findViewById(R.id.edt_phonenum)).setText("13800000001");
        ((EditText) logon.findViewById(R.id.edt_pswd)).setText("123456");
        logon.findViewById(R.id.bt_confirm).performClick();
        // Login counts as done once MineLogon finishes itself. The detail page stays open, and the
        // report is repeated on it.
        waitFor("the login", logon::isFinishing);
        page.findViewById(R.id.item_share).performClick();
        tapInDialog(R.id.report);
        tapInDialog(R.id.rb3);
        tapInDialog(R.id.tv_commit);
        waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Backend.row("reports", "ptid", "1").get("pid"));
    }

    @Test
    public void inviteFriendsShowsTheInvitePageAndShares() throws Exception {
        InviteFrendsActivity invite = open(InviteFrendsActivity.class, new Intent());
        assertEquals("https://www.app-service.example/client/share/inviteuser.php",
                shadowOf((android.webkit.WebView) invite.findViewById(R.id.wv_invitefriend)).getLastLoadedUrl());
        // The right-hand header area opens the same share sheet used by the detail page.
        invite.rightLayout.performClick();
        tapInDialog(R.id.ll_sina_wb);
        Intent toWeibo = shadowOf(invite).getNextStartedActivity();
        // Sharing the invite to Weibo is routed back to InviteFrendsActivity.
        assertEquals(InviteFrendsActivity.class.getName(), toWeibo.getComponent().getClassName());
    }
}
