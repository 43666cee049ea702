/*
 * Runs the red packet screens end to end under Robolectric. Each test signs a seed user in to the
 * app and the chat, opens a ChatActivity or a wallet screen, and types and taps through the
 * activities and dialog fragments. It then checks balances and rows on the server through Backend.
 * Screens a chat starts for a result are launched by hand from the recorded intent, and handBack
 * feeds their result back so the chat posts the message. Every tap first lets a second of the main
 * looper's clock pass, and lists are measured and laid out at fixed sizes before their rows are
 * read.
 */
package com.easemob.redpacketui;

import static com.obnevia.ymi.Backend.packetBalance;
import static com.obnevia.ymi.Screens.findByText;
import static com.obnevia.ymi.Screens.next;
import static com.obnevia.ymi.Screens.start;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.activity.RPDetailActivity;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;
import com.easemob.redpacketui.ui.activity.RPRedPacketActivity;
import com.easemob.redpacketui.ui.activity.RPTransferActivity;
import com.easemob.redpacketui.ui.activity.RPTransferDetailActivity;
import com.easemob.redpacketui.util.RedPacketChatHelper;
import com.easemob.redpacketui.widget.ChatRowRandomPacket;
import com.easemob.redpacketui.widget.ChatRowRedPacket;
import com.easemob.redpacketui.widget.ChatRowRedPacketAck;
import com.easemob.redpacketui.widget.ChatRowTransfer;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.obnevia.ymi.Backend;
import com.obnevia.ymi.ui.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The red packet screens against the stand-in server, started the way the chat starts them through
 * RedPacketChatHelper (from a chat's fragment, hosted here by a bare activity).
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketScreensTest {

    private static final String XIAOMING = "ymi13800000001";
    private static final String XIAOHONG = "ymi13800000002";
    private static final String AQIANG = "ymi13800000003";
    /**
     * Static, so the count carries over between the separate test instances JUnit creates for each
     * test.
     */
    private static int run;
    private Context app;

    /** The clock of each test runs an hour after the last's, so that no tap counts as the double tap of one in another test. */
    @Before
    public void laterClock() {
        app = RuntimeEnvironment.getApplication();
        // The offset grows with each test: one hour, then two more, then three more, and so on.
        ShadowSystemClock.advanceBy(Duration.ofHours(++run));
    }

    /** The seed user of that phone, logged in to the app and to the chat. */
    private void signIn(String phone) {
        Backend.logIn(app, phone);
        // The chat id is the phone number with the "ymi" prefix; for example, "13800000001" gives
        // the XIAOMING id.
        Backend.chatLogIn("ymi" + phone);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitForFragment(final FragmentActivity activity, final String tag) {
        // The fragment must be added and also have its view created, because callers read views
        // from it straight away.
        waitFor("the fragment " + tag, () -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The chat with that peer (a user, or a group with CHATTYPE_GROUP), as the app opens it. */
    private static ChatActivity chatWith(String peer, int chatType) {
        // setup runs create, start and resume; the idle that follows runs what the chat posted, so
        // its menu and message list are ready.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", peer)
                .putExtra("chatType", chatType)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Taps the chat's extra menu item of that name (red packet, random packet, transfer). */
    private static void menu(ChatActivity chat, String name) {
        // The search stays inside the extend menu, so a label with the same text elsewhere in the
        // chat cannot match.
        tap(findByText(chat.findViewById(com.hyphenate.easeui.R.id.extend_menu), name));
    }

    /** The newest row of the chat's message list. */
    private static View lastRow(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(com.hyphenate.easeui.R.id.message_list);
        // A ListView that is not attached to a window creates no rows until it is measured and
        // laid out; 4000 pixels leaves room for many rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(list.getChildCount() - 1);
    }

    /** The screen the chat started for a result, and that result handed back to the chat. */
    private static ShadowActivity.IntentForResult started(ChatActivity chat) {
        // Takes the next recorded start-for-result off Robolectric's list, so each call sees the
        // next screen the chat asked for.
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    private static void handBack(ChatActivity chat, ShadowActivity.IntentForResult started, Activity screen) {
        // The screen must finish with RESULT_OK. Its result intent is then given to the chat as a
        // returned result, and the idle lets the chat act on it, for example by sending the packet
        // message.
        waitFor("the screen finished", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void waitForSettings() {
        // The max amount reads "0" until the SDK's settings arrive, so any other value means they
        // have loaded.
        waitFor("the red packet settings", () -> !"0".equals(RedPacketConfig.getInstance().getMaxAmount()));
    }

    /** The send screen the chat started: the amount is typed in, sent, and paid with that password. */
    private static RPRedPacketActivity pay(Intent sendScreen, String amount, String password) {
        RPRedPacketActivity screen = start(RPRedPacketActivity.class, sendScreen);
        waitForSettings();
        type(screen.getWindow().getDecorView(), R.id.et_money_amount, amount);
        screen.findViewById(R.id.btn_single_put_money).performClick();
        // No confirm is tapped after the password is typed; callers then wait either for the
        // screen to finish or for the refusal dialog.
        type(waitForFragment(screen, "pwdPayDialog").getView(), R.id.et_pay_pwd, password);
        return screen;
    }

    /** Xiaoming sends a packet from his chat with that user and pays with his password; the chat shows its message. */
    private ChatActivity sendPacket(String to, String amount) {
        signIn("13800000001");
        ChatActivity chat = chatWith(to, EaseConstant.CHATTYPE_SINGLE);
        menu(chat, "红包");
        ShadowActivity.IntentForResult sendScreen = started(chat);
        handBack(chat, sendScreen, pay(sendScreen.intent, amount, "123456"));
        return chat;
    }

    /** The message as the other members of a group get it. */
    private static EMMessage received(EMMessage sent, String from) {
        // A RECEIVE-direction text message with an empty body. The packet's details travel in the
        // copied attributes, and is_money_msg marks it as a packet so the chat shows a packet
        // bubble for it.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(""));
        message.setFrom(from);
        // The recipient is the group the packet was sent to.
        message.setTo(sent.getTo());
        message.setChatType(EMMessage.ChatType.GroupChat);
        // An attribute the sent message lacks is copied as an empty string.
        for (String name : new String[]{"ID", "money_greeting", "red_packet_type", "money_sender", "money_sender_id"}) {
            message.setAttribute(name, sent.getStringAttribute(name, ""));
        }
        message.setAttribute("is_money_msg", true);
        return message;
    }

    private static EMMessage lastOf(String conversation) {
        return EMClient.getInstance().chatManager().getConversation(conversation).getLastMessage();
    }

    /** The user taps the newest bubble of the chat, a packet, and opens it; the chat then shows who took it. */
    private static void open(final ChatActivity chat) {
        tap(lastRow(chat).findViewById(com.hyphenate.easeui.R.id.bubble));
        // The open dialog's button takes the share; the wait ends once the chat's newest row is
        // the taken notice.
        tap(waitForFragment(chat, "openDialog").getView().findViewById(R.id.btn_open_packet));
        waitFor("the packet taken", () -> lastRow(chat) instanceof ChatRowRedPacketAck);
    }

    /** A tap a moment after the last one (the screens drop double taps). */
    private static void tap(View view) {
        // idleFor moves the main looper's clock on by a second and runs whatever falls due, so
        // this tap comes a full second after the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** A tap on a row of a list, a moment after the last one (two quick taps are one double tap). */
    private static void tapRow(final RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits until the adapter has rows, then lays the list out at 480x800 so there are row
        // views to hit.
        waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(position);
        // Aims at the middle of the row; for example, a row laid out from 0 to 100 pixels is hit
        // at y 50.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point read as one short tap on that row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The code of the last SMS the server sent for that purpose. */
    private static String smsCode(final String purpose) {
        // Polls the server's rpsms table until it has a row for that purpose, then returns that
        // row's captcha column.
        waitFor("the " + purpose + " SMS", () -> Backend.row("rpsms", "purpose", purpose) != null);
        return Backend.row("rpsms", "purpose", purpose).get("captcha");
    }

    /** The wallet of the chat user, as a transfer's detail opens it, once its balance shows. */
    private RPChangeActivity wallet(String phone, String balance) {
        signIn(phone);
        RedPacketInfo user = new RedPacketInfo();
        // The wallet opens under the user's nickname from the users table, with the chat helper's
        // token data.
        user.userName = Backend.row("users", "phonenum", phone).get("nickname");
        final RPChangeActivity wallet = start(RPChangeActivity.class, new Intent(app, RPChangeActivity.class)
                .putExtra("red_packet_info", user).putExtra("token_data", RedPacketChatHelper.tokenData()));
        waitForBalance(wallet, balance);
        return wallet;
    }

    /** Whether the view shows that text, its lists laid out first. */
    private static boolean shown(View root, String text) {
        // Lays the view out at 480x800 first, so list rows exist to be searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return findByText(root, text) != null;
    }

    private static void waitForBalance(final Activity wallet, final String balance) {
        // Compares the whole balance text, currency sign and two decimals included; for example,
        // "￥200.00".
        waitFor("the balance " + balance, () -> ((TextView) wallet.findViewById(R.id.tv_change_balance)).getText().toString().equals(balance));
    }

    @Test
    public void singlePacketSentFromTheChatAndOpenedByItsReceiver() {
        // Sending from the chat adds a packet row and takes 8.88 off the sender's 200.00.
        ChatActivity sender = sendPacket(XIAOHONG, "8.88");
        assertTrue(lastRow(sender) instanceof ChatRowRedPacket);
        assertEquals(191.12, packetBalance(XIAOMING), 0.001);

        signIn("13800000002");
        // The receiver's chat with the sender shows the packet as its newest row.
        ChatActivity chat = chatWith(XIAOMING, EaseConstant.CHATTYPE_SINGLE);
        open(chat);
        // 50.00 + 8.88 = 58.88.
        assertEquals(58.88, packetBalance(XIAOHONG), 0.001);
        // The receiver's nickname is carried on the newest message of that conversation, which is
        // the taken notice.
        assertEquals("小红", lastOf(XIAOMING).getStringAttribute("money_receiver", ""));
        final RPDetailActivity detail = next(chat, RPDetailActivity.class);
        // The detail screen's head says the single packet has been taken in full.
        waitFor("the detail's head", () -> shown(detail.getWindow().getDecorView(), "1个红包，已被领完"));
    }

    @Test
    public void groupPacketSentAndAShareTakenTellsItsSender() {
        signIn("13800000001");
        // The packet is built here and the send screen started directly, without a group chat, as
        // a rand packet of three shares.
        RedPacketInfo packet = new RedPacketInfo();
        packet.chatType = 2;
        packet.chatId = "group-1";
        packet.redPacketType = "rand";
        packet.totalCount = 3;
        packet.nickname = "小明";
        packet.senderId = XIAOMING;
        Intent sendScreen = new Intent(app, RPRedPacketActivity.class).putExtra("red_packet_info", packet)
                .putExtra("token_data", RedPacketChatHelper.tokenData());
        RPRedPacketActivity screen = pay(sendScreen, "3.00", "123456");
        waitFor("the packet sent", screen::isFinishing);
        // Turns the finished screen's result into the group message the sender's chat would send.
        EMMessage sent = RedPacketChatHelper.createMoneyMessage(screen, shadowOf(screen).getResultIntent(), "group-1");

        final List<EMMessage> commands = new ArrayList<>();
        // Collects command messages as they are delivered; taking a group share sends one, which
        // is checked below.
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
                // Only the first message of each delivered batch is tested for its type.
                if (messages.get(0).getType() == EMMessage.Type.CMD) commands.addAll(messages);
            }

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
        signIn("13800000002");
        // The group conversation is created if missing (the true argument), and the received copy
        // is inserted so the receiver's chat shows the packet.
        EMClient.getInstance().chatManager().getConversation("group-1", EMConversation.EMConversationType.GroupChat, true)
                .insertMessage(received(sent, XIAOMING));
        open(chatWith("group-1", EaseConstant.CHATTYPE_GROUP));
        double share = packetBalance(XIAOHONG) - 50;
        // Three shares of 3.00, each at least 0.01, leave at most 3.00 - 2 x 0.01 = 2.98 for one
        // taker; the 50 subtracted is this receiver's starting change.
        assertTrue(share >= 0.01 && share <= 2.98);
        assertEquals("refresh_group_money_action", ((com.hyphenate.chat.EMCmdMessageBody) commands.get(0).getBody()).action());

        signIn("13800000001");
        // Back as the sender, the delivered command is handed to the chat helper, which records in
        // the group conversation a RECEIVE message naming the taker.
        RedPacketChatHelper.onGroupMoneyTaken(commands.get(0));
        EMMessage taken = lastOf("group-1");
        assertEquals(EMMessage.Direct.RECEIVE, taken.direct());
        assertEquals("小红", taken.getStringAttribute("money_receiver", ""));
    }

    /** A transfer to a user who has no red packet wallet yet. */
    @Test
    public void transferSentFromTheChatAndItsDetailSeenByTheReceiver() {
        signIn("13800000001");
        ChatActivity sender = chatWith(AQIANG, EaseConstant.CHATTYPE_SINGLE);
        menu(sender, "转账");
        ShadowActivity.IntentForResult transferScreen = started(sender);
        RPTransferActivity screen = start(RPTransferActivity.class, transferScreen.intent);
        waitForSettings();
        type(screen.getWindow().getDecorView(), R.id.et_transfer_money, "20");
        tap(screen.findViewById(R.id.btn_transfer_money));
        type(waitForFragment(screen, "pwdPayDialog").getView(), R.id.et_pay_pwd, "123456");
        handBack(sender, transferScreen, screen);
        assertTrue(lastRow(sender) instanceof ChatRowTransfer);
        // The sender goes from 200.00 to 180.00, and the receiver, who had no wallet, holds
        // exactly the 20.00.
        assertEquals(180.00, packetBalance(XIAOMING), 0.001);
        assertEquals(20.00, packetBalance(AQIANG), 0.001);

        signIn("13800000003");
        ChatActivity chat = chatWith(XIAOMING, EaseConstant.CHATTYPE_SINGLE);
        tap(lastRow(chat).findViewById(com.hyphenate.easeui.R.id.bubble));
        // The bubble tap starts the transfer detail with a plain start, not for a result.
        RPTransferDetailActivity detail = start(RPTransferDetailActivity.class, shadowOf(chat).getNextStartedActivity());
        // The plus sign and the amount show the transfer as money coming in.
        assertEquals("+", ((TextView) detail.findViewById(R.id.tv_transfer_detail_add)).getText().toString());
        assertEquals("20", ((TextView) detail.findViewById(R.id.tv_transfer_detail_money)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_transfer_detail_money).getVisibility());
    }

    @Test
    public void transferOrPacketByAUserWhoseIdentityMustBeCheckedOpensTheIdentityCheck() {
        // This user has no pay password, so paying goes through the no-password dialog and the
        // tips dialog to the wallet's identity-check fragment.
        signIn("13800000002");
        ChatActivity chat = chatWith(XIAOMING, EaseConstant.CHATTYPE_SINGLE);
        menu(chat, "转账");
        RPTransferActivity screen = start(RPTransferActivity.class, started(chat).intent);
        waitForSettings();
        type(screen.getWindow().getDecorView(), R.id.et_transfer_money, "20");
        tap(screen.findViewById(R.id.btn_transfer_money));
        tap(waitForFragment(screen, "noPwdPayDialog").getView().findViewById(R.id.btn_pay_no_pwd));
        tap(waitForFragment(screen, "tipsDialog").getView().findViewById(R.id.btn_ok));
        waitForFragment(next(screen, RPChangeActivity.class), "tag_verify_identity");

        // The same user then tries a packet from the same chat and takes the same path.
        menu(chat, "红包");
        RPRedPacketActivity packet = start(RPRedPacketActivity.class, started(chat).intent);
        type(packet.getWindow().getDecorView(), R.id.et_money_amount, "8.88");
        tap(packet.findViewById(R.id.btn_single_put_money));
        tap(waitForFragment(packet, "noPwdPayDialog").getView().findViewById(R.id.btn_pay_no_pwd));
        tap(waitForFragment(packet, "tipsDialog").getView().findViewById(R.id.btn_ok));
        waitForFragment(next(packet, RPChangeActivity.class), "tag_verify_identity");
        // Neither attempt moved money, so the 50.00 is unchanged.
        assertEquals(50.00, packetBalance(XIAOHONG), 0.001);
    }

    @Test
    public void payChoiceOffersTheChangeFirst() {
        signIn("13800000001");
        ChatActivity chat = chatWith(XIAOHONG, EaseConstant.CHATTYPE_SINGLE);
        menu(chat, "红包");
        // An empty password leaves the pay dialog open, so its pay-choice row can be tapped.
        RPRedPacketActivity screen = pay(started(chat).intent, "8.88", "");
        tap(waitForFragment(screen, "pwdPayDialog").getView().findViewById(R.id.layout_pay));
        final View choice = waitForFragment(screen, "choosePayDialog").getView();
        // Waits until the bound card's row shows, then checks that the first row is the change
        // with its full 200.0 balance.
        waitFor("the pay choice", () -> shown(choice, "工商银行（尾号3445）"));
        RecyclerView rows = (RecyclerView) choice.findViewById(R.id.pay_type_list);
        assertEquals("零钱（余额￥200.0）", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_pay_type)).getText().toString());
    }

    @Test
    public void wrongPayPasswordIsRefused() {
        signIn("13800000001");
        ChatActivity chat = chatWith(XIAOHONG, EaseConstant.CHATTYPE_SINGLE);
        menu(chat, "红包");
        RPRedPacketActivity screen = pay(started(chat).intent, "8.88", "654321");
        View tips = waitForFragment(screen, "tipsDialog").getView();
        // The refusal offers the forgot-password action as its confirm button.
        assertEquals(app.getString(R.string.str_forget_pay_pwd), ((TextView) tips.findViewById(R.id.btn_ok)).getText().toString());
        // No money moved, and the send screen stays open for another try.
        assertEquals(200.00, packetBalance(XIAOMING), 0.001);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void recordsListThePacketsSentAndReceivedUnderTheirSum() {
        // sendPacket leaves the sender signed in, so the records opened next are the sender's.
        sendPacket(XIAOHONG, "5.20");
        Intent intent = new Intent(app, RPRecordActivity.class).putExtra("user_name", "小明");
        RPRecordActivity records = start(RPRecordActivity.class, intent);
        // Picks the sent tab; the idle lets the switch and its fetch begin.
        records.findViewById(R.id.tv_record_sent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) records.findViewById(R.id.record_list);
        // Two items: a summary row naming the user first, then the one packet sent.
        waitFor("2 records", () -> list.getAdapter().getItemCount() == 2);
        // measure(0, 0) passes two specs of mode UNSPECIFIED and size 0, so the list takes
        // whatever height its rows want.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("小明", ((TextView) list.getChildAt(0).findViewById(R.id.tv_record_user)).getText().toString());
        assertEquals("5.20元", ((TextView) list.getChildAt(1).findViewById(R.id.tv_record_money)).getText().toString());

        signIn("13800000002");
        open(chatWith(XIAOMING, EaseConstant.CHATTYPE_SINGLE));
        RPRecordActivity received = start(RPRecordActivity.class, new Intent(app, RPRecordActivity.class).putExtra("user_name", "小红"));
        final RecyclerView rows = (RecyclerView) received.findViewById(R.id.record_list);
        // The received list also starts with a summary row, here counting one packet.
        waitFor("the sum and 1 record", () -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("共1个", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_record_count)).getText().toString());
    }

    @Test
    public void changeRechargedFromTheBoundCard() {
        RPChangeActivity wallet = wallet("13800000001", "￥200.00");
        tap(wallet.findViewById(R.id.tv_change_recharge));
        View recharge = waitForFragment(wallet, "tag_change_recharge").getView();
        type(recharge, R.id.et_recharge_amount, "100");
        tap(recharge.findViewById(R.id.btn_recharge));
        View pay = waitForFragment(wallet, "pwdPayDialog").getView();
        // Recharging sends an SMS code, and that code, not the pay password, is what goes into the
        // pay dialog's field.
        String code = smsCode("recharge");
        // Waits for the toast saying the code was sent before typing it.
        waitFor("the code sent", () -> app.getString(R.string.str_send_sms_code).equals(ShadowToast.getTextOfLatestToast()));
        type(pay, R.id.et_pay_pwd, code);
        // 200.00 + 100 = 300.00, both on screen and on the server.
        waitForBalance(wallet, "￥300.00");
        assertEquals(300.00, packetBalance(XIAOMING), 0.001);
    }

    /** Xiaohong's bind-card screen, as her wallet's 忘记支付密码 opens it (she has no card yet). */
    private RPBankCardActivity bindCardScreen() {
        RPChangeActivity wallet = wallet("13800000002", "￥50.00");
        // In a wallet with no card, the forgot-password link starts the bind-card screen, which is
        // then launched from the recorded intent.
        tap(wallet.findViewById(R.id.tv_forget_pay_pwd));
        return start(RPBankCardActivity.class, shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void cardBoundAndPayPasswordSet() {
        RPBankCardActivity bind = bindCardScreen();
        View form = waitForFragment(bind, "bind_bank_card").getView();
        type(form, R.id.ed_bankcard_number, "6222020200998877665");
        type(form, R.id.ed_real_name, "李小红");
        type(form, R.id.ed_id_card_number, "110101199601010022");
        type(form, R.id.ed_phone_number, "13800000002");
        final View next = form.findViewById(R.id.bind_bankcard_next_step);
        // Waits until the next step is enabled before tapping it.
        waitFor("the next step", next::isEnabled);
        tap(next);
        View captcha = waitForFragment(bind, "phone_captcha").getView();
        // The bind step's SMS code is read from the server and typed in.
        type(captcha, R.id.ed_input_captcha, smsCode("bind"));
        tap(captcha.findViewById(R.id.btn_captcha_confirm));
        View password = waitForFragment(bind, "set_pay_password").getView();
        // The password is entered twice before the screen finishes.
        type(password, R.id.gpv_pay_inputView, "123456");
        type(password, R.id.gpv_pay_inputView, "123456");
        waitFor("the card bound", bind::isFinishing);
        Map<String, String> card = Backend.row("rpcards", "userId", XIAOHONG);
        assertEquals("6222020200998877665", card.get("cardNo"));
        // The server keeps the pay password in PasswordEncoder's form.
        assertEquals(com.easemob.redpacketsdk.utils.PasswordEncoder.encode("123456"), Backend.row("rpusers", "userId", XIAOHONG).get("payPwd"));
    }

    @Test
    public void changeWithdrawnToTheCardOnceItsBranchIsGiven() {
        RPChangeActivity wallet = wallet("13800000001", "￥200.00");
        tap(wallet.findViewById(R.id.tv_change_withdraw));
        View withdraw = waitForFragment(wallet, "tag_change_withdraw").getView();
        type(withdraw, R.id.et_withdraw_amount, "50");
        tap(withdraw.findViewById(R.id.btn_change_withdraw_confrim));
        // Withdrawing first asks for the card's branch, which is picked in three rounds from the
        // same list.
        View branch = waitForFragment(wallet, "tag_complete_card").getView();
        RecyclerView places = (RecyclerView) branch.findViewById(R.id.card_info_list);
        // Each round waits for the expected first row, notes the current adapter, taps row 0 and
        // waits for the list to move on.
        for (String place : new String[]{"北京市", "北京市", "中国工商银行北京东城支行"}) {
            waitFor(place, firstRow(places, place));
            RecyclerView.Adapter<?> shown = places.getAdapter();
            tapRow(places, 0);
            waitFor("the list after " + place, changed(places, shown, place));
        }
        tap(branch.findViewById(R.id.btn_card_info_confirm));
        // The withdraw password dialog then takes the pay password.
        type(waitForFragment(wallet, "WithdrawPwdDialog").getView(), R.id.et_pay_pwd, "123456");
        // 200.00 - 50 = 150.00.
        waitForBalance(wallet, "￥150.00");
        // The branch picked is saved on the card's row as its branch code.
        assertEquals("102100099996", Backend.row("rpcards", "cardId", "1").get("branchCode"));
    }

    @Test
    public void aLonePointTypedAsTheAmountIsAskedForAgain() {
        RPChangeActivity wallet = wallet("13800000001", "￥200.00");
        tap(wallet.findViewById(R.id.tv_change_recharge));
        View recharge = waitForFragment(wallet, "tag_change_recharge").getView();
        // A lone point is not an amount, so recharge refuses it with the empty-amount toast.
        type(recharge, R.id.et_recharge_amount, ".");
        tap(recharge.findViewById(R.id.btn_recharge));
        assertEquals(app.getString(R.string.recharge_money_not_null), ShadowToast.getTextOfLatestToast());

        // A fresh wallet screen is opened for the withdraw check.
        wallet = wallet("13800000001", "￥200.00");
        tap(wallet.findViewById(R.id.tv_change_withdraw));
        View withdraw = waitForFragment(wallet, "tag_change_withdraw").getView();
        type(withdraw, R.id.et_withdraw_amount, ".");
        tap(withdraw.findViewById(R.id.btn_change_withdraw_confrim));
        assertEquals(app.getString(R.string.withdraw_money_not_null), ShadowToast.getTextOfLatestToast());
        // Neither refusal moved money.
        assertEquals(200.00, packetBalance(XIAOMING), 0.001);
    }

    private static BooleanSupplier firstRow(final RecyclerView list, final String name) {
        return () -> {
            // Lays the list out on every poll, since new rows appear only after layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getChildCount() > 0 && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_item_name)).getText().toString());
        };
    }

    /** The next list shows (the branch, the last, changes only the place picked). */
    private static BooleanSupplier changed(final RecyclerView list, final RecyclerView.Adapter<?> shown, final String place) {
        // True once a new adapter is set. For the branch, the last pick, it is true at once
        // because that list is not replaced.
        return () -> list.getAdapter() != shown || place.startsWith("中国");
    }

    @Test
    public void presetPacketSentFromTheChatsRandomDialogWhichAlsoOpensTheSendScreen() {
        signIn("13800000001");
        final ChatActivity chat = chatWith(XIAOHONG, EaseConstant.CHATTYPE_SINGLE);
        menu(chat, "随机红包");
        final View random = waitForFragment(chat, "randomDialog").getView();
        // The random dialog shows its button once an amount has been drawn.
        waitFor("the random amount", () -> random.findViewById(R.id.btn_random).getVisibility() == View.VISIBLE);
        String amount = ((TextView) random.findViewById(R.id.tv_random_amount)).getText().toString();
        tap(random.findViewById(R.id.btn_random));
        type(waitForFragment(chat, "pwdPayDialog").getView(), R.id.et_pay_pwd, "123456");
        waitFor("the packet in the chat", () -> lastRow(chat) instanceof ChatRowRandomPacket);
        // The amount text starts with a currency sign, which substring(1) drops; for example,
        // "￥8.88" leaves the change at 200 - 8.88 = 191.12.
        assertEquals(200 - Double.parseDouble(amount.substring(1)), packetBalance(XIAOMING), 0.001);

        menu(chat, "随机红包");
        // The dialog's other link starts the full send screen for a result instead.
        tap(waitForFragment(chat, "randomDialog").getView().findViewById(R.id.tv_random_packet));
        assertEquals(RPRedPacketActivity.class.getName(), started(chat).intent.getComponent().getClassName());
    }

    /** Each field's width once the view is laid out on a phone's screen (320x470). */
    private static void assertFieldsShown(View root, int... ids) {
        // Each field is checked by its width, so one squeezed to zero fails with a message naming
        // its resource.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        for (int id : ids) {
            assertTrue(root.getResources().getResourceEntryName(id) + " has no width", root.findViewById(id).getWidth() > 0);
        }
    }

    @Test
    public void sendScreenAndBindCardFormShowTheirFieldsOnAPhone() {
        signIn("13800000002");
        ChatActivity chat = chatWith(XIAOMING, EaseConstant.CHATTYPE_SINGLE);
        menu(chat, "红包");
        RPRedPacketActivity screen = start(RPRedPacketActivity.class, started(chat).intent);
        assertFieldsShown(screen.getWindow().getDecorView(), R.id.et_money_amount, R.id.tv_money_unit, R.id.et_greetings, R.id.btn_layout);
        RPBankCardActivity bind = bindCardScreen();
        final View form = waitForFragment(bind, "bind_bank_card").getView();
        type(form, R.id.ed_bankcard_number, "6222020200998877665");
        // The holder's fields appear only after a card number is entered.
        waitFor("the holder's fields", () -> form.findViewById(R.id.layout_additional_msg).getVisibility() == View.VISIBLE);
        assertFieldsShown(bind.getWindow().getDecorView(), R.id.ed_bankcard_number, R.id.ed_real_name, R.id.ed_id_card_number,
                R.id.ed_phone_number, R.id.iv_phone_number);
    }

    @Test
    public void walletShowsTheIdentityRowWhoseTapOpensTheIdentityCheck() {
        RPChangeActivity wallet = wallet("13800000002", "￥50.00");
        View row = wallet.findViewById(R.id.layout_verify_identity);
        // This user's wallet shows the identity row, and tapping it opens the identity-check
        // fragment.
        assertEquals(View.VISIBLE, row.getVisibility());
        tap(row);
        waitForFragment(wallet, "tag_verify_identity");
    }

}
