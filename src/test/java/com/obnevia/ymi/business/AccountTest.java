package com.obnevia.ymi.business;

import static com.obnevia.ymi.Screens.click;
import static com.obnevia.ymi.Screens.next;
import static com.obnevia.ymi.Screens.returnResult;
import static com.obnevia.ymi.Screens.start;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.obnevia.ymi.Backend;
import com.obnevia.ymi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Map;

/** The account screens against the stand-in server, each reached as the program reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void phoneWithDeviceId() {
        // SetPassword and MineRegister send the device id, which the start's permission check has asked for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission and a non-empty device id must both be in place before any screen that
        // reads the device id is started, so this runs before each test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    }

    /**
     * Sets the text directly, so no key events or text watchers beyond setText's own are involved.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Reads the latest toast only, so a test that expects a second toast after an earlier one
        // must reset ShadowToast first, as aCodeServesOnlyTheNumberItWasSentTo does.
        return ShadowToast.getTextOfLatestToast();
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE, the same files the app writes, so a test sees exactly
        // what the screens stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Asks for the SMS code on the screen and gives the code the server sent. */
    private static String smsCode(Activity screen, String phone) {
        type(screen, R.id.edt_phonenum, phone);
        click(screen, R.id.bt_getvericode);
        // The screen stores the code in ValidateCode once the server answers, so a non-empty value
        // marks the request as done. If that preference already holds a code from an earlier
        // request, the wait passes at once.
        waitFor("the SMS code", () -> !prefs("ValidateCode").getString("validatecode", "").isEmpty());
        // Reads the server's own sms row for that number, so the returned code is the one actually
        // sent and not one the test made up.
        return Backend.row("sms", "phonenum", phone).get("code");
    }

    @Test
    public void logInWrongThenRight() {
        MineLogon logon = start(MineLogon.class, new Intent().putExtra("Entrance", "Mine"));
        type(logon, R.id.edt_phonenum, "13800000001");
        type(logon, R.id.edt_pswd, "654321");
        click(logon, R.id.bt_confirm);
        // The first attempt uses a wrong password, and the test expects no token to be stored
        // before it tries again on the same screen.
        waitFor("the refusal", () -> "账号或密码错误!".equals(toast()));
        assertTrue(prefs("PersonalInfo").getString("token", "").isEmpty());

        type(logon, R.id.edt_pswd, "123456");
        click(logon, R.id.bt_confirm);
        // A successful login finishes MineLogon. The test then checks its result code of 150, that
        // the token matches the server's row, the user name and the chat login.
        waitFor("the login", logon::isFinishing);
        assertEquals(150, shadowOf(logon).getResultCode());
        assertEquals(Backend.row("users", "phonenum", "13800000001").get("token"), prefs("PersonalInfo").getString("token", ""));
        assertEquals("小明", prefs("PersonalInfo").getString("username", ""));
        // Checks that the typed password is not kept as any preference value, not just under one
        // key.
        assertFalse(prefs("PersonalInfo").getAll().containsValue("123456"));
        assertEquals("ymi13800000001", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void registerWithTheServersCodeThenSetPersonalInfo() throws Exception {
        MineLogon logon = start(MineLogon.class, new Intent().putExtra("Entrance", "Mine"));
        click(logon, R.id.txt_register);
        MineRegister register = next(logon, MineRegister.class);
        // smsCode runs before the code field is filled, because it types the phone number and asks
        // the server to send the code.
        type(register, R.id.edt_vericode, smsCode(register, "13900000009"));
        click(register, R.id.item_woman);
        click(register, R.id.bt_next);
        // Peeks, rather than takes, the intent to SetPassword, so next can still consume it. The
        // intent is kept to feed SetPassword's result back to MineRegister at the end.
        Intent passwordIntent = shadowOf(register).peekNextStartedActivity();
        SetPassword setPassword = next(register, SetPassword.class);
        type(setPassword, R.id.edt_password1, "abc123");
        type(setPassword, R.id.edt_password2, "abc123");
        click(setPassword, R.id.bt_confirm);
        // Registration is taken as done once SetPassword starts its next screen. Its intent is
        // peeked again and kept, as with passwordIntent.
        waitFor("the registration", () -> shadowOf(setPassword).peekNextStartedActivity() != null);
        assertEquals("ymi13900000009", EMClient.getInstance().getCurrentUser());
        Intent infoIntent = shadowOf(setPassword).peekNextStartedActivity();
        SetPersonalInfo info = next(setPassword, SetPersonalInfo.class);

        // the head image: the system's picker gives a photo, its crop screen writes the cut one
        click(info, R.id.img_headimg);
        // Each getNextStartedActivity call removes the intent it returns, so the first is the
        // picker's and the next, taken after the picker's result, is the crop screen's.
        Intent pick = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // Writes a 50 by 50 JPEG to the file the crop intent names in EXTRA_OUTPUT, because the
        // screen reads the cut image from that path once the crop result arrives.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data; the screen has to go by the file written above.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        type(info, R.id.edt_nickname, "新人");
        click(info, R.id.bt_confirm);
        waitFor("the personal info saved", info::isFinishing);

        Map<String, String> user = Backend.row("users", "phonenum", "13900000009");
        assertEquals("abc123", user.get("pswd"));
        assertFalse(prefs("PersonalInfo").getAll().containsValue("abc123"));
        // item_woman was clicked on MineRegister, and the server row holds "0" for it.
        assertEquals("0", user.get("sex"));
        assertEquals("新人", user.get("nickname"));
        // The server stores an https address for the uploaded head image, not the local crop file.
        assertTrue(user.get("headimg").startsWith("https://"));
        assertEquals(user.get("token"), prefs("PersonalInfo").getString("token", ""));
        // 100 closes the chain back to the screen that asked for the login
        shadowOf(setPassword).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
        shadowOf(register).receiveResult(passwordIntent, shadowOf(setPassword).getResultCode(), null);
        assertTrue(register.isFinishing());
        assertEquals(100, shadowOf(register).getResultCode());
    }

    @Test
    public void registerWithAWrongCodeStops() {
        MineRegister register = start(MineRegister.class, new Intent().putExtra("Mode", "Register"));
        // The code the server sent is ignored. A different one is typed, and MineRegister must
        // refuse it locally without starting SetPassword.
        smsCode(register, "13900000009");
        type(register, R.id.edt_vericode, "000000");
        click(register, R.id.bt_next);
        assertEquals("验证码不正确！", toast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aCodeServesOnlyTheNumberItWasSentTo() {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        MineBindPhone bind = start(MineBindPhone.class, new Intent());
        // The code is sent to 13900000008, but the phone field is then changed to 13900000006.
        // Each screen must reject a code used for a number it was not sent to.
        type(bind, R.id.edt_vericode, smsCode(bind, "13900000008"));
        type(bind, R.id.edt_phonenum, "13900000006");
        type(bind, R.id.edt_password1, "123456");
        type(bind, R.id.edt_password2, "123456");
        click(bind, R.id.bt_confirm);
        assertEquals("验证码不正确！", toast());
        assertFalse(bind.isFinishing());

        // Clearing ValidateCode makes smsCode wait for the new request instead of passing at once
        // on the old code. Resetting toasts keeps the earlier refusal from satisfying the next
        // assertion.
        prefs("ValidateCode").edit().clear().commit();
        ShadowToast.reset();
        MineRegister register = start(MineRegister.class, new Intent().putExtra("Mode", "Register"));
        type(register, R.id.edt_vericode, smsCode(register, "13900000009"));
        type(register, R.id.edt_phonenum, "13900000006");
        click(register, R.id.bt_next);
        assertEquals("验证码不正确！", toast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void noTraceModeRegistersThePhoneWithItsCodeAndLogsIn() {
        MineLogon logon = start(MineLogon.class, new Intent().putExtra("Entrance", "Mine"));
        // The no-trace choice opens a dialog, and its confirm button leads on to MineRegister.
        click(logon, R.id.item_without);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        MineRegister register = next(logon, MineRegister.class);
        String code = smsCode(register, "13900000007");
        type(register, R.id.edt_vericode, code);
        click(register, R.id.bt_next);
        // No SetPassword step follows here. The server row appears with the SMS code as its
        // password and sex "1", though no sex was picked.
        waitFor("the registration", () -> Backend.row("users", "phonenum", "13900000007") != null);
        assertEquals(code, Backend.row("users", "phonenum", "13900000007").get("pswd"));
        assertEquals("1", Backend.row("users", "phonenum", "13900000007").get("sex"));
        waitFor("the registration's answer", register::isFinishing);
        // MineRegister's result is handed to MineLogon, which then logs in by itself and finishes
        // with 150.
        returnResult(register, logon);
        waitFor("the login", logon::isFinishing);
        assertEquals(150, shadowOf(logon).getResultCode());
        assertEquals(Backend.row("users", "phonenum", "13900000007").get("token"), prefs("PersonalInfo").getString("token", ""));
    }

    @Test
    public void leavingTheRegistrationOrResettingThePasswordKeepsTheLoginOpen() {
        MineLogon logon = start(MineLogon.class, new Intent().putExtra("Entrance", "Mine"));
        click(logon, R.id.txt_register);
        MineRegister register = next(logon, MineRegister.class);
        // Sends the back key straight to the screen's onKeyDown. Whatever result it sets must
        // leave MineLogon open once returned.
        register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(register, logon);
        assertFalse(logon.isFinishing());

        click(logon, R.id.txt_forget);
        FindPassword find = next(logon, FindPassword.class);
        type(find, R.id.edt_vericode, smsCode(find, "13800000002"));
        type(find, R.id.edt_password1, "xyz789");
        type(find, R.id.edt_password2, "xyz789");
        click(find, R.id.bt_confirm);
        waitFor("the password reset", find::isFinishing);
        // Even a successful reset returns a result that must not close the login screen.
        returnResult(find, logon);
        assertFalse(logon.isFinishing());
    }

    @Test
    public void userAgreementShowsTheProtocol() {
        MineRegister register = start(MineRegister.class, new Intent().putExtra("Mode", "Register"));
        click(register, R.id.txt_useragreement);
        UserAgreement agreement = next(register, UserAgreement.class);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.txtDetail)).getText().toString());
        // The agreement page loads its text into a WebView, and the shadow records the last URL it
        // was asked to load.
        assertEquals("https://www.service.example/client/protocol.php",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void resetPasswordWithTheServersCode() {
        MineLogon logon = start(MineLogon.class, new Intent().putExtra("Entrance", "Mine"));
        click(logon, R.id.txt_forget);
        FindPassword find = next(logon, FindPassword.class);
        // FindPassword reached from the login is titled as a reset. Compare
        // forbiddenTokenLogsOutAndOffersFindPassword, where the same screen comes up titled as a
        // change.
        assertEquals("重置密码", ((TextView) find.findViewById(R.id.txt_forget)).getText().toString());
        type(find, R.id.edt_vericode, smsCode(find, "13800000002"));
        type(find, R.id.edt_password1, "xyz789");
        type(find, R.id.edt_password2, "xyz789");
        click(find, R.id.bt_confirm);
        waitFor("the password reset", find::isFinishing);
        assertEquals("xyz789", Backend.row("users", "phonenum", "13800000002").get("pswd"));
        assertFalse(prefs("PersonalInfo").getAll().containsValue("xyz789"));
    }

    @Test
    public void changePasswordTwice() {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // as an older version kept it: plain
        prefs("PersonalInfo").edit().putString("password", "123456").commit();
        // Each pair is old and new password. The first change starts from the plain stored value;
        // the second uses the password the first one set, on a fresh ModifyPassword.
        for (String[] change : new String[][] {{"123456", "abc123"}, {"abc123", "def456"}}) {
            ModifyPassword modify = start(ModifyPassword.class, new Intent());
            type(modify, R.id.edt_oldpassword, change[0]);
            type(modify, R.id.edt_password1, change[1]);
            type(modify, R.id.edt_password2, change[1]);
            click(modify, R.id.bt_confirm);
            waitFor("the password changed", modify::isFinishing);
            assertEquals(change[1], Backend.row("users", "phonenum", "13800000001").get("pswd"));
            // After each change, the new password must appear neither on the server side as
            // missing nor among the stored preferences.
            assertFalse(prefs("PersonalInfo").getAll().containsValue(change[1]));
        }
    }

    @Test
    public void forbiddenTokenLogsOutAndOffersFindPassword() {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // Replaces the stored token with one the server does not hold, so the next authenticated
        // request is refused.
        prefs("PersonalInfo").edit().putString("token", "a-token-another-login-replaced").commit();
        ModifyPassword modify = start(ModifyPassword.class, new Intent());
        type(modify, R.id.edt_oldpassword, "123456");
        type(modify, R.id.edt_password1, "abc123");
        type(modify, R.id.edt_password2, "abc123");
        click(modify, R.id.bt_confirm);
        waitFor("the logout dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The default "x" makes this pass only if the token key is still present and set to empty,
        // not if it was removed.
        assertEquals("", prefs("PersonalInfo").getString("token", "x"));
        // Cancel on the logout dialog starts FindPassword in its change-password mode, not a
        // login.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        FindPassword find = next(modify, FindPassword.class);
        assertEquals("修改密码", ((TextView) find.findViewById(R.id.txt_forget)).getText().toString());
    }

    @Test
    public void bindPhoneWithTheServersCode() {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        MineBindPhone bind = start(MineBindPhone.class, new Intent());
        assertEquals("13800000001", ((TextView) bind.findViewById(R.id.txt_oldphonenum)).getText().toString());
        type(bind, R.id.edt_vericode, smsCode(bind, "13900000008"));
        type(bind, R.id.edt_password1, "123456");
        type(bind, R.id.edt_password2, "123456");
        click(bind, R.id.bt_confirm);
        waitFor("the phone bound", bind::isFinishing);
        // The row is found by pid because its phone number has just been replaced.
        assertEquals("13900000008", Backend.row("users", "pid", "1").get("phonenum"));
        assertEquals("13900000008", prefs("PersonalInfo").getString("phonenum", ""));
        assertFalse(prefs("PersonalInfo").getAll().containsValue("123456"));
    }
}
