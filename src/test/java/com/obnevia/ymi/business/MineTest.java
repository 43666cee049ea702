/*
 * Robolectric tests drive the mine tab's activities by clicking their views, then check both what
 * the screen shows and the rows that Backend.row and Backend.rows return. Tests that need a
 * session first call Backend.logIn with a seed phone number, then start the activity through
 * Robolectric. Results that arrive after a click are polled with Screens.waitFor before any
 * assertion. Screens opened for a result get their answer by hand through receiveResult, which
 * answer and pickPhoto wrap. The "PersonalInfo" and "online" SharedPreferences files are read to
 * check what the screens stored on the device.
 */
package com.obnevia.ymi.business;

import static com.obnevia.ymi.Screens.next;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnevia.ymi.Backend;
import com.obnevia.ymi.R;
import com.obnevia.ymi.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The mine tab's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The application context behind every preference read, the cache and external files
     * directories, and the package manager tweaks below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Gives the screen's request for a result the child screen's result. */
    static void answer(Activity from, IntentForResult request, Activity child) {
        // The child must have called setResult before this runs, because its result code and
        // intent are read once, here. Robolectric does not route a separately built child's result
        // back on its own, so without this call the parent's onActivityResult never runs.
        shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Picks a photo from the album through the picture dialog the screen opened: the system picker, then its crop screen. */
    void pickPhoto(Activity screen) throws Exception {
        // Item 0 of the latest alert dialog must be the album choice, so the screen must already
        // have shown that dialog; the next line checks that this item started a GET_CONTENT
        // picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Consumes the screen's next started-for-result activity, so the crop request read further
        // down is the one that comes after it.
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A real 40x30 PNG is written so that the screen has a decodable file behind the Uri it
        // receives; for PNG the quality argument 100 has no effect, since that format is lossless.
        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the picker with the file's Uri is what makes the screen start its crop
        // request.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop request names, in EXTRA_OUTPUT, the place where the screen expects the cropped
        // image; copying the photo there plays the crop app's part. Files.copy throws
        // FileAlreadyExistsException if that file already exists.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
        // An empty result intent is enough here, because the cropped image is already at the Uri
        // the screen chose.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * The search is expected to fail at the map service, and the toast then starts with the fixed
     * prefix followed by an error code.
     */
    @Test
    public void locationSearchShowsTheMapServiceError() throws Exception {
        ChooseLocationActivity screen = Robolectric.setupActivity(ChooseLocationActivity.class);
        ((EditText) screen.findViewById(R.id.et_search)).setText("咖啡");
        screen.findViewById(R.id.iv_search).performClick();
        // Any toast ends the wait; the assertion that follows checks which toast it was.
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求失败，错误码："));
    }

    /**
     * Builds on the same failed search as the test above, so no point is ever chosen before done
     * is tapped.
     */
    @Test
    public void locationDoneWithoutAPointStaysOnThePicker() throws Exception {
        // here neither the device's location nor the search finds a point
        ChooseLocationActivity screen = Robolectric.setupActivity(ChooseLocationActivity.class);
        ((EditText) screen.findViewById(R.id.et_search)).setText("咖啡");
        screen.findViewById(R.id.iv_search).performClick();
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        screen.findViewById(R.id.tv_wancheng).performClick();
        // Runs the work that the click posted to the main looper, so that a finish() scheduled
        // there would already show in isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    /**
     * The package's version is left as Robolectric sets it, and the check must end with this toast
     * and no dialog at all.
     */
    @Test
    public void updateCheckWithTheSameVersionSaysSo() throws Exception {
        HelpMe help = Robolectric.setupActivity(HelpMe.class);
        help.findViewById(R.id.item_gengxing).performClick();
        waitFor("the answer", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateCheckWithANewerVersionDownloadsAndInstallsIt() throws Exception {
        // Lowers the installed versionName in Robolectric's package info to "0.9", so the version
        // the check compares against counts as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // External storage is marked mounted before the download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HelpMe help = Robolectric.setupActivity(HelpMe.class);
        help.findViewById(R.id.item_gengxing).performClick();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        // The dialog's view with id cancel is the one that starts the download, as the wait that
        // follows shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        waitFor("the download", () -> shadowOf(help).peekNextStartedActivity() != null);
        Intent install = shadowOf(help).getNextStartedActivity();
        // The started intent carries the Android package archive MIME type, which is how an
        // install is requested.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must be non-empty and must sit under the app's external files
        // directory.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertTrue(install.getData().getPath().startsWith(app.getExternalFilesDir(null).getPath()));
    }

    @Test
    public void theStartOffersANewerVersionOnceADay() throws Exception {
        // The same "0.9" version trick as above, so the start screen finds a newer version and
        // offers it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Robolectric.setupActivity(Mainpage.class);
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本，立即更新吗？", ((TextView) offer.findViewById(R.id.message)).getText().toString());
        // The "online" preferences are cleared before the second start; the test then waits until
        // that start writes the "online" key.
        app.getSharedPreferences("online", 0).edit().clear().commit();
        Robolectric.setupActivity(Mainpage.class);
        waitFor("the check's day saved", () -> app.getSharedPreferences("online", 0).contains("online"));
        // The latest dialog is still the first offer, object for object, so the second start
        // showed no new dialog.
        assertSame(offer, ShadowDialog.getLatestDialog());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Tapping the cancel id on the kept offer downloads to download/1.0 under the app's
        // external files directory.
        offer.findViewById(R.id.cancel).performClick();
        waitFor("the download in the app's folder", () -> new File(app.getExternalFilesDir(null), "download/1.0").length() > 0);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // Seed number 13800000001 belongs to the user row with pid 1, as the logout test checks,
        // which is why the feedback row is looked up by pid "1".
        Backend.logIn(app, "13800000001");
        HelpMe help = Robolectric.setupActivity(HelpMe.class);
        help.findViewById(R.id.item_help).performClick();
        UserFeedBackActivity feedback = next(help, UserFeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("  地图找人很方便  ");
        feedback.findViewById(R.id.tv_commit).performClick();
        waitFor("the feedback sent", feedback::isFinishing);
        assertEquals("地图找人很方便", Backend.row("feedback", "pid", "1").get("content"));
    }

    @Test
    public void settingsAreSavedAndReadBack() throws Exception {
        Backend.logIn(app, "13800000002");
        Setting setting = Robolectric.setupActivity(Setting.class);
        TextView position = setting.findViewById(R.id.txt_position);
        // Waiting for the server's saved position, "北京市海淀区", guarantees the toggles below act on
        // the loaded settings rather than on defaults.
        waitFor("the settings", () -> position.getText().toString().equals("北京市海淀区"));
        // Tapping recvmsg and share once each flips them; after the save, share reads "0".
        setting.findViewById(R.id.item_recvmsg).performClick();
        setting.findViewById(R.id.item_share).performClick();
        setting.findViewById(R.id.item_position).performClick();
        // The position item opens ChooseLocationActivity for a result; the test answers it
        // directly instead of running that screen.
        IntentForResult choose = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(ChooseLocationActivity.class.getName(), choose.intent.getComponent().getClassName());
        // Result code 11 with City, Area, latitude and longitude extras is the answer this screen
        // accepts. The doubles are later stored as strings, so 121.44 becomes "121.44" in
        // "PersonalInfo".
        shadowOf(setting).receiveResult(choose.intent, 11, new Intent().putExtra("City", "上海市").putExtra("Area", "徐汇区")
                .putExtra("latitude", 31.19).putExtra("longitude", 121.44));
        setting.findViewById(R.id.item_save).performClick();
        waitFor("the settings saved", setting::isFinishing);
        Map<String, String> user = Backend.row("users", "pid", "2");
        assertEquals("0", user.get("shareable"));
        assertEquals("上海市", user.get("city"));
        assertEquals("121.44", app.getSharedPreferences("PersonalInfo", 0).getString("longitude", ""));

        // A second Setting reads the values back: the position is City followed by Area
        // ("上海市徐汇区"), share shows the close image and recvmsg shows the open image.
        Setting again = Robolectric.setupActivity(Setting.class);
        waitFor("the saved settings", () -> ((TextView) again.findViewById(R.id.txt_position)).getText().toString().equals("上海市徐汇区"));
        assertEquals(R.drawable.close, resource(again, R.id.img_share));
        assertEquals(R.drawable.open, resource(again, R.id.img_recvmsg));
    }

    private static int resource(Activity screen, int imageId) {
        // Compares images by the drawable resource id Robolectric recorded when the drawable was
        // inflated, because the view itself exposes no resource id.
        return shadowOf(((ImageView) screen.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void identitySubmittedIsShownAsPending() throws Exception {
        Backend.logIn(app, "13800000001");
        MineIdentify identify = Robolectric.setupActivity(MineIdentify.class);
        // "checkit" becoming "3" in "PersonalInfo" marks that the screen has loaded the identity
        // state, so the form can be filled without being overwritten.
        waitFor("the identity state", () -> "3".equals(app.getSharedPreferences("PersonalInfo", 0).getString("checkit", "")));
        ((EditText) identify.findViewById(R.id.txt_name)).setText("王小明");
        ((EditText) identify.findViewById(R.id.txt_id)).setText("110101199503120011");
        // item_man sets the sex, which is stored as "1".
        identify.findViewById(R.id.item_man).performClick();
        // img_id opens the picture dialog that pickPhoto expects to find.
        identify.findViewById(R.id.img_id).performClick();
        pickPhoto(identify);
        identify.findViewById(R.id.item_submit).performClick();
        waitFor("the identity sent", identify::isFinishing);
        Map<String, String> qual = Backend.row("quals", "pid", "1");
        // After submission the qual row has checkit "0", and its idphoto is an https URL rather
        // than a local path.
        assertEquals("0", qual.get("checkit"));
        assertEquals("1", qual.get("sex"));
        assertTrue(qual.get("idphoto").startsWith("https://"));

        // Reopened while pending, the form shows the sent name with both the submit item and the
        // name field disabled.
        MineIdentify again = Robolectric.setupActivity(MineIdentify.class);
        waitFor("the identity shown", () -> "王小明".equals(((EditText) again.findViewById(R.id.txt_name)).getText().toString()));
        assertFalse(again.findViewById(R.id.item_submit).isEnabled());
        assertFalse(again.findViewById(R.id.txt_name).isEnabled());
    }

    @Test
    public void personalInfoIsReadAndSavedWithANewAvatar() throws Exception {
        Backend.logIn(app, "13800000001");
        MinePersonalinfo info = Robolectric.setupActivity(MinePersonalinfo.class);
        EditText nickname = info.findViewById(R.id.edt_nickname);
        // Both conditions are needed: the nickname comes from the profile, and headimg.jpg under
        // the activity's photoDir shows the head image has been fetched.
        waitFor("the profile and its head", () -> nickname.getText().toString().equals("小明") && new File(info.photoDir, "headimg.jpg").exists());
        assertEquals("1995-03-12", ((TextView) info.findViewById(R.id.txt_birth)).getText().toString());
        // the head shown large, deleted there, then a new one picked
        info.findViewById(R.id.img_header).performClick();
        // Tapping the head opens ShowBigPhoto for a result; it is built from that same intent so
        // the delete inside it can be answered back.
        IntentForResult big = shadowOf(info).getNextStartedActivityForResult();
        ShowBigPhoto photo = Robolectric.buildActivity(ShowBigPhoto.class, big.intent).setup().get();
        photo.findViewById(R.id.item_del).performClick();
        answer(info, big, photo);
        // With the head deleted, the same tap has to open the picture dialog, because pickPhoto
        // clicks the latest alert dialog.
        info.findViewById(R.id.img_header).performClick();
        pickPhoto(info);
        nickname.setText("明明");
        info.findViewById(R.id.txt_save).performClick();
        waitFor("the profile saved", info::isFinishing);
        // A successful save finishes with result code 150.
        assertEquals(150, shadowOf(info).getResultCode());
        Map<String, String> user = Backend.row("users", "pid", "1");
        assertEquals("明明", user.get("nickname"));
        // The stored head is no longer the seed URL, and the same value is written to
        // "PersonalInfo" under headimg.
        assertNotEquals("https://www.app-server.example/files/head1.png", user.get("headimg"));
        assertEquals(user.get("headimg"), app.getSharedPreferences("PersonalInfo", 0).getString("headimg", ""));
    }

    @Test
    public void aPhotoIsDeletedAndStaysSoOnSaving() throws Exception {
        Backend.logIn(app, "13800000002");
        MinePersonalinfo info = Robolectric.setupActivity(MinePersonalinfo.class);
        // Waits until the second photo view exists and is attached to a parent, so the user's two
        // seed photos are both on screen.
        waitFor("2 photos", () -> info.photoViews[1] != null && info.photoViews[1].getParent() != null);
        info.photoViews[0].performClick();
        IntentForResult big = shadowOf(info).getNextStartedActivityForResult();
        ShowBigPhoto photo = Robolectric.buildActivity(ShowBigPhoto.class, big.intent).setup().get();
        photo.findViewById(R.id.item_del).performClick();
        answer(info, big, photo);
        // Deleting in ShowBigPhoto removes the photos row on the server at once, before any save.
        waitFor("the photo deleted", () -> Backend.row("photos", "photourl", "https://www.app-server.example/files/photo1.png") == null);
        assertEquals(1, Backend.rows("photos").stream().filter(row -> row.get("pid").equals("2")).count());
        info.findViewById(R.id.txt_save).performClick();
        waitFor("the profile saved", info::isFinishing);
        // Still one photo after the save, so saving the profile does not add the deleted photo
        // back.
        assertEquals(1, Backend.rows("photos").stream().filter(row -> row.get("pid").equals("2")).count());
    }

    @Test
    public void aSaveWithATokenAnotherLoginReplacedOffersTheLoginAgain() throws Exception {
        Backend.logIn(app, "13800000001");
        MinePersonalinfo info = Robolectric.setupActivity(MinePersonalinfo.class);
        waitFor("the profile", () -> ((EditText) info.findViewById(R.id.edt_nickname)).getText().toString().equals("小明"));
        // Replacing the activity's token field makes the save go out with a token the server no
        // longer accepts.
        info.token = "a-token-another-login-replaced";
        info.findViewById(R.id.txt_save).performClick();
        waitFor("the logout dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The default "x" tells a missing key apart from one cleared to the empty string.
        assertEquals("", app.getSharedPreferences("PersonalInfo", 0).getString("token", "x"));
    }

    @Test
    public void aSkillIsPublished() throws Exception {
        Backend.logIn(app, "13800000002");
        // READ_PHONE_STATE is granted before the selector starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The "Entrance" extra "TechPublish" makes a tapped skill open TechPublish.
        TechSelector selector = Robolectric.buildActivity(TechSelector.class,
                new Intent(app, TechSelector.class).putExtra("Entrance", "TechPublish")).setup().get();
        // Skill entries are found by their tag, here "1002", once the list has loaded.
        waitFor("the skills", () -> selector.getWindow().getDecorView().findViewWithTag("1002") != null);
        selector.getWindow().getDecorView().findViewWithTag("1002").performClick();
        TechPublish publish = next(selector, TechPublish.class);
        assertEquals("线上炉石", ((TextView) publish.findViewById(R.id.txt_techname)).getText().toString());
        // The second level radio button is what ends up as techlabel "2" on the skill row.
        publish.findViewById(R.id.rb_level2).performClick();
        ((EditText) publish.findViewById(R.id.edt_price)).setText("40");
        publish.findViewById(R.id.txt_publish).performClick();
        waitFor("the skill published", publish::isFinishing);
        // Publishing finishes the screen and starts MineDatePaidPublishSuccess.
        assertEquals(MineDatePaidPublishSuccess.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> skill = Backend.row("skills", "techname", "线上炉石");
        assertEquals("2", skill.get("techlabel"));

        Mainpage main = Robolectric.setupActivity(Mainpage.class);
        android.support.v7.widget.RecyclerView home = main.findViewById(R.id.home_list);
        // The new skill's ptid from the server row must show up among the home list adapter's
        // items.
        waitFor("the skill on the home list", () -> home.getAdapter() != null && ((com.obnevia.ymi.adapter.MainpageTechListAdapter) home.getAdapter())
                .getItems().stream().anyMatch(tech -> tech.getPtid().equals(skill.get("ptid"))));
    }

    /** Mainpage's mine tab, opened. */
    private android.view.View mineTab() {
        Mainpage main = Robolectric.setupActivity(Mainpage.class);
        main.findViewById(R.id.btMine).performClick();
        // findFragmentByTag returns null if the click has not yet added the "MINE" fragment, and
        // getView would then throw a NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag("MINE").getView();
    }

    @Test
    public void mineTabHeaderShowsTheServersProfile() throws Exception {
        Backend.logIn(app, "13800000001");
        android.view.View main = mineTab();
        TextView nickname = main.findViewById(R.id.txt_nickname);
        waitFor("the profile", () -> nickname.getText().toString().equals("小明"));
        assertEquals("周末有空", ((TextView) main.findViewById(R.id.txt_declare)).getText().toString());
        assertEquals("身份未认证", ((TextView) main.findViewById(R.id.txt_idconfirm)).getText().toString());
        assertEquals("学生已认证", ((TextView) main.findViewById(R.id.txt_stconfirm)).getText().toString());
        // The header load also writes the area into "PersonalInfo".
        assertEquals("东城区", app.getSharedPreferences("PersonalInfo", 0).getString("area", ""));
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        Backend.logIn(app, "13800000001");
        // Nested under image_catch, so the size count and the delete must both walk
        // subdirectories.
        File cached = new File(app.getCacheDir(), "image_catch/a/head.jpg");
        cached.getParentFile().mkdirs();
        // 1536 bytes / 1024 = 1.5, which the dialog shows as "1.50KB" with two decimals.
        java.nio.file.Files.write(cached.toPath(), new byte[1536]);
        mineTab().findViewById(R.id.item_clearcache).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("缓存大小:1.50KB", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        // Checked without waiting, so confirming deletes the file before the click returns.
        assertFalse(cached.exists());
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheLogin() throws Exception {
        Backend.logIn(app, "13800000001");
        Mainpage main = Robolectric.setupActivity(Mainpage.class);
        main.findViewById(R.id.btMine).performClick();
        // The exit item is reached through the Activity after the tab opens; confirm on the dialog
        // then logs out.
        main.findViewById(R.id.item_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Screens.open returns the MineLogon screen started from main, carrying "Entrance" =
        // "Mine".
        MineLogon logon = Screens.open(main, MineLogon.class);
        assertEquals("Mine", logon.getIntent().getStringExtra("Entrance"));
        assertEquals("", Backend.row("users", "pid", "1").get("token"));
        // The default null makes a missing key fail, so the token and the username must both be
        // present and empty.
        assertEquals("", app.getSharedPreferences("PersonalInfo", 0).getString("token", null));
        assertEquals("", app.getSharedPreferences("PersonalInfo", 0).getString("username", null));
    }
}
