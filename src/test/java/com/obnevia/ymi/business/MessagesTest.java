package com.obnevia.ymi.business;

import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.obnevia.ymi.Backend;
import com.obnevia.ymi.R;
import com.obnevia.ymi.Screens;
import com.obnevia.ymi.ui.ChatActivity;
import com.obnevia.ymi.ui.ContextMenuActivity;
import com.obnevia.ymi.ui.ForwardMessageActivity;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/**
 * The messages tab and the chat, as Mainpage and the technician page join them: the chat SDK stand-in keeps the
 * conversations, the stand-in server the profiles and notices.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Robolectric's application for the running test, used to start screens, send broadcasts and
     * read system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** 小明 logged in, to the server and to the chat, with no conversations (the chat stand-in lives on per JVM). */
    private void logInXiaoming() {
        // Logs in to the server side first and the chat second; the conversation wipe below runs
        // as 小明's chat login.
        Backend.logIn(app, "13800000001");
        Backend.chatLogIn("ymi13800000001");
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
    }

    /** Mainpage on its messages tab; the conversation list laid out. */
    private ListView messagesTab(Mainpage main) {
        main.findViewById(R.id.btMsg).performClick();
        // Runs the main looper's queued work so the tab switch and list fill posted by the click
        // are done before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.list);
        list.measure(0, 0);
        // An unattached ListView creates no child rows until measured and laid out; without this,
        // getChildAt returns null. 480 by 1600 leaves room for every row these tests use.
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void aTextSentFromTheTechnicianPageHeadsTheConversationList() throws Exception {
        logInXiaoming();
        Intent fromMap = new Intent(app, TechDetailPage.class).putExtra("Entrance", "MainPage").putExtra("TechName", "k歌")
                .putExtra("PID", "2").putExtra("PTID", "2").putExtra("Longitude", "121.47").putExtra("Latitude", "31.23");
        TechDetailPage page = Robolectric.buildActivity(TechDetailPage.class, fromMap).setup().get();
        // The technician's name is filled in after the server answers, so a non-empty name marks
        // the page as loaded.
        waitFor("the technician", () -> ((TextView) page.findViewById(R.id.txt_TechName)).getText().length() > 0);
        page.findViewById(R.id.btmsg).performClick();
        Intent toChat = shadowOf(page).getNextStartedActivity();
        // The message button opens the chat with the technician's chat id, built from the same ymi
        // prefix and phone form as 小明's.
        assertEquals("ymi13800000002", toChat.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        // The chat title is loaded asynchronously from the server profile, so the test waits for
        // it before sending.
        waitFor("the chat's title", () -> "小红".equals(((TextView) chat.findViewById(R.id.title)).getText().toString()));
        assertEquals("k歌", ((TextView) chat.findViewById(R.id.txt_TechName)).getText().toString());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好，明天有空吗");
        chat.findViewById(R.id.btn_send).performClick();

        ListView list = messagesTab(Robolectric.buildActivity(Mainpage.class).setup().get());
        // Only position 1 is checked against the sent chat; the list holds two rows in all.
        assertEquals(2, list.getCount());
        assertEquals("小红", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("你好，明天有空吗", ((TextView) list.getChildAt(1).findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aConversationIsDeletedFromTheList() throws Exception {
        logInXiaoming();
        // Sends as 小红 and then logs back in as 小明, so the conversation shows up on 小明's side as
        // received.
        Backend.chatLogIn("ymi13800000002");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", "ymi13800000001"));
        Backend.chatLogIn("ymi13800000001");
        ListView list = messagesTab(Robolectric.buildActivity(Mainpage.class).setup().get());
        assertEquals(2, list.getCount());
        list.showContextMenuForChild(list.getChildAt(1));
        // Picks the second item of the row's context menu. The list must drop to one row and the
        // SDK conversation must be gone.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertNull(EMClient.getInstance().chatManager().getConversation("ymi13800000002"));
    }

    @Test
    public void aPushMessageReachesMainpagesReceiverAndAnOpenedNoticeItsPage() throws Exception {
        logInXiaoming();
        Robolectric.buildActivity(Mainpage.class).setup();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "订单已接单").putExtra(JPushInterface.EXTRA_EXTRA, "{\"oid\":\"2\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent handedOn = null;
        // Keeps the last broadcast with Mainpage's action, which is the one Mainpage sent on after
        // the JPush message.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Mainpage.MESSAGE_RECEIVED_ACTION.equals(sent.getAction())) handedOn = sent;
        }
        assertEquals("订单已接单", handedOn.getStringExtra(Mainpage.KEY_MESSAGE));
        assertEquals("{\"oid\":\"2\"}", handedOn.getStringExtra(Mainpage.KEY_EXTRAS));
        boolean reached = false;
        // Checks that a registered Mainpage.MessageReceiver would get the forwarded broadcast, not
        // that it ran.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(handedOn)) {
            reached |= receiver instanceof Mainpage.MessageReceiver;
        }
        assertTrue(reached);

        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "订单通知").putExtra(JPushInterface.EXTRA_ALERT, "订单已接单")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"oid\":\"2\",\"msgtime\":\"1526091060\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Opening a notice starts OrderNotifyPage with the alert text and the raw extras JSON.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderNotifyPage.class.getName(), opened.getComponent().getClassName());
        assertEquals("订单已接单", opened.getStringExtra("PushContent"));
        assertEquals("{\"oid\":\"2\",\"msgtime\":\"1526091060\"}", opened.getStringExtra("PushJSON"));
    }

    @Test
    public void aLocationBubbleOpensThePickerAtTheMessagesPoint() throws Exception {
        ChatActivity chat = bubbleFromXiaohongTapped(() -> EMMessage.createLocationSendMessage(31.2304, 121.4737, "外滩", "ymi13800000001"));
        ChooseLocationActivity picker = Screens.open(chat, ChooseLocationActivity.class);
        // A tolerance of 1e-4 degrees allows for rounding in the map's camera position.
        assertEquals(31.2304, picker.map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(121.4737, picker.map.getCameraPosition().target.longitude, 1e-4);
    }

    @Test
    public void aTextMentioningLocationIsTappedWithoutOpeningThePicker() throws Exception {
        // The text contains the word location but is a text message, so tapping its bubble must
        // start no screen.
        ChatActivity chat = bubbleFromXiaohongTapped(() -> EMMessage.createTxtSendMessage("发个location给我", "ymi13800000001"));
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    /** 小红 sends 小明 the message made by the given call; 小明 opens their chat and taps its bubble. */
    private ChatActivity bubbleFromXiaohongTapped(Supplier<EMMessage> message) {
        logInXiaoming();
        Backend.chatLogIn("ymi13800000002");
        // Built by the supplier only after switching to 小红, so the message is created and sent as
        // her.
        EMClient.getInstance().chatManager().sendMessage(message.get());
        Backend.chatLogIn("ymi13800000001");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("userId", "ymi13800000002")).setup().get();
        ListView messages = chat.findViewById(com.hyphenate.easeui.R.id.message_list);
        messages.measure(0, 0);
        messages.layout(0, 0, 480, 1600);
        // The last child is the newest message, the one just sent.
        messages.getChildAt(messages.getChildCount() - 1).findViewById(com.hyphenate.easeui.R.id.bubble).performClick();
        return chat;
    }

    /** The item of that text in the list the screen shows, tapped; the list's adapter. */
    private ArrayAdapter<String> tap(Activity screen, String item) {
        // The screen's own layout is the first child of the content view, and here that is the
        // list.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ArrayAdapter<String> items = (ArrayAdapter<String>) list.getAdapter();
        // The position is looked up by text. ArrayAdapter.getPosition gives -1 for text that is
        // not in the list, so the caller must pass an item that exists.
        list.performItemClick(null, items.getPosition(item), items.getPosition(item));
        return items;
    }

    /** A long press on the bubble of the chat's row, that item picked in the menu it opens; the menu's item count. */
    private int longPress(ChatActivity chat, int row, String item) {
        ListView messages = chat.findViewById(com.hyphenate.easeui.R.id.message_list);
        messages.measure(0, 0);
        messages.layout(0, 0, 480, 1600);
        messages.getChildAt(row).findViewById(com.hyphenate.easeui.R.id.bubble).performLongClick();
        // The long press starts ContextMenuActivity. Its result is handed back to the chat so the
        // chat carries out the picked action.
        ContextMenuActivity menu = Screens.open(chat, ContextMenuActivity.class);
        int count = tap(menu, item).getCount();
        Screens.returnResult(menu, chat);
        return count;
    }

    @Test
    public void aLongPressedMessageIsCopiedForwardedAndDeleted() throws Exception {
        logInXiaoming();
        // Gives ymi13800000003 a conversation before the forward step, which picks it by that
        // text.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "ymi13800000003"));
        Backend.chatLogIn("ymi13800000002");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", "ymi13800000001"));
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createLocationSendMessage(31.2304, 121.4737, "外滩", "ymi13800000001"));
        Backend.chatLogIn("ymi13800000001");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("userId", "ymi13800000002")).setup().get();

        // Row 0 is 小红's text, which offers three items; the copied text is checked on the
        // clipboard.
        assertEquals(3, longPress(chat, 0, "复制"));
        assertEquals("在吗", ((ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Row 1 is the location message, which offers two items. Forwarding it must put a LOCATION
        // message at the end of ymi13800000003's conversation.
        assertEquals(2, longPress(chat, 1, "转发"));
        tap(Screens.open(chat, ForwardMessageActivity.class), "ymi13800000003");
        assertEquals(EMMessage.Type.LOCATION, EMClient.getInstance().chatManager().getConversation("ymi13800000003").getLastMessage().getType());
        longPress(chat, 0, "删除");
        // Deleting row 0 leaves only the location message, both in the SDK conversation and in the
        // chat's list.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("ymi13800000002").getAllMessages().size());
        assertEquals(1, ((ListView) chat.findViewById(com.hyphenate.easeui.R.id.message_list)).getCount());
    }
}
