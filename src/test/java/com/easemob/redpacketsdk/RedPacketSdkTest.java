/*
 * Drives the red packet SDK's presenters directly, with dynamic-proxy recorders standing in for
 * the screens. Every callback is logged with its arguments and can be awaited by name. Each flow
 * first signs in the user it acts for: send pays as the signed-in sender, and open switches to the
 * taker before loading the packet's history and taking a share. Results are checked both in the
 * callback arguments and in the server's rows and balances read through Backend.
 */
package com.easemob.redpacketsdk;

import static com.obnevia.ymi.Backend.packetBalance;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.PayContract;
import com.easemob.redpacketsdk.contract.RechargeContract;
import com.easemob.redpacketsdk.contract.RedPacketDetailContract;
import com.easemob.redpacketsdk.contract.RedPacketListContract;
import com.easemob.redpacketsdk.contract.RedPacketSendContract;
import com.easemob.redpacketsdk.presenter2.OpenPacketPresenter;
import com.easemob.redpacketsdk.presenter2.PacketSendPresenter;
import com.easemob.redpacketsdk.presenter2.PayAndSendPresenter;
import com.easemob.redpacketsdk.presenter2.RedPacketListPresenter;
import com.easemob.redpacketsdk.presenter2.RedPacketSendPresenter;
import com.easemob.redpacketsdk.utils.PasswordEncoder;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.obnevia.ymi.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The red packet SDK against the stand-in server, through its presenters as the red packet screens join them:
 * SendRedPacketFragment (PacketSendPresenter) and PayPasswordDialog (PayAndSendPresenter) send, RedPacketOpener
 * (RedPacketSendPresenter) and the open dialogs (OpenPacketPresenter) take, the record fragments list.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketSdkTest {

    private static final String XIAOMING = "ymi13800000001";
    private static final String XIAOHONG = "ymi13800000002";

    /** The calls a callback received, as "method" then its arguments; last(null) is the last of any. */
    private static final class Calls extends ArrayList<Object[]> {
        /**
         * Scans back from the newest call, so a repeated callback yields its latest arguments;
         * null matches any method.
         */
        Object[] last(String method) {
            for (int i = size() - 1; i >= 0; i--) {
                if (method == null || get(i)[0].equals(method)) return get(i);
            }
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, final Calls calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals answers by identity and hashCode with 0, so these calls are never logged as
            // callbacks.
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : 0;
            // Slot 0 holds the method name and the arguments follow; for example,
            // onResultReceived(id, "8.88") becomes [onResultReceived, id, "8.88"]. A call with no
            // arguments has args null and gets a one-slot array.
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            // Every logged call returns null, so only callback methods returning void or an object
            // fit this recorder.
            return null;
        });
    }

    private static Object[] await(Calls calls, String method) {
        // Waits until some matching call has been logged, using the label in the failure message,
        // then returns the newest such call.
        waitFor(method == null ? "a call" : method + " called", () -> calls.last(method) != null);
        return calls.last(method);
    }

    /** The chat user signs in to the red packet server as the chat helper hands the SDK its TokenData. */
    private static Calls signIn(String userId) {
        TokenData tokenData = new TokenData();
        tokenData.authMethod = "AUTH_METHOD_EASEMOB";
        tokenData.userId = userId;
        tokenData.imToken = "chat-token-of-" + userId;
        Calls calls = new Calls();
        // In tokenAndSettingsFetched a sign-in logs onRequested and then exactly one more call, so
        // waiting for onCancelled waits for the whole exchange to finish.
        RedPacketClient.getInstance().requestToken(tokenData, recorder(WithdrawCallback.class, calls));
        await(calls, "onCancelled");
        return calls;
    }

    /** Xiaoming sends the packet: the wallet picks change and asks for the pay password, which then pays it. */
    private static String send(RedPacketInfo packet) {
        Calls sendCalls = new Calls();
        PacketSendPresenter sendPresenter = new PacketSendPresenter();
        sendPresenter.attachView(recorder(RedPacketSendContract.RedPacketSendCallback.class, sendCalls));
        sendPresenter.showRedPacket(packet);
        // The PayInfo is the callback's second argument; payType 0 means the change pays.
        Object[] paid = await(sendCalls, "onRedPacketPaid");
        assertEquals(0, ((PayInfo) paid[2]).payType);
        // The password is encoded with PasswordEncoder, the same form the server keeps for users.
        packet.payPwd = PasswordEncoder.encode("123456");
        Calls payCalls = new Calls();
        PayAndSendPresenter payPresenter = new PayAndSendPresenter();
        payPresenter.attachView(recorder(RedPacketDetailContract.RedPacketDetailCallback.class, payCalls));
        payPresenter.sendPacket(packet);
        // onInfoLoaded's first argument is the new packet's id, which open later looks up.
        return (String) await(payCalls, "onInfoLoaded")[1];
    }

    /** The user taps the packet's bubble: its history says it is still to open, and opening it takes a share. */
    private static Object[] open(String userId, String nickname, String packetId, int chatType, String type) {
        signIn(userId);
        RedPacketInfo bubble = new RedPacketInfo();
        bubble.redPacketId = packetId;
        bubble.chatType = chatType;
        // senderId is fixed, so this helper can only open packets sent by XIAOMING.
        bubble.action = "RECEIVE";
        bubble.senderId = XIAOMING;
        Calls historyCalls = new Calls();
        RedPacketSendPresenter history = new RedPacketSendPresenter(bubble);
        history.attachView(recorder(PayContract.PayCallback.class, historyCalls));
        history.loadHistory(packetId, 0, 12);
        RedPacketInfo toOpen = (RedPacketInfo) await(historyCalls, "onRedPacketWithCode")[1];
        // The history reports the packet's type: an empty string for the single packets and "rand"
        // for the group packet sent in these tests.
        assertEquals(type, toOpen.redPacketType);
        toOpen.recipientNickname = nickname;
        Calls openCalls = new Calls();
        OpenPacketPresenter opener = new OpenPacketPresenter();
        opener.attachView(recorder(RechargeContract.RechargeCallback.class, openCalls));
        opener.receivePacket(toOpen);
        // Awaits whichever callback comes first: onResultReceived(id, amount) when a share is
        // taken, or onRequested with no arguments when none is left, as the group test's last open
        // shows.
        return await(openCalls, null);
    }

    @Test
    public void tokenAndSettingsFetched() {
        Calls calls = signIn(XIAOMING);
        assertEquals("onRequested", calls.get(0)[0]);
        // A sign-in logs exactly two calls, with onRequested first.
        assertEquals(2, calls.size());
        RedPacketConfig config = RedPacketConfig.getInstance();
        // The token now held in RedPacketConfig maps back to the signed-in user in the server's
        // rptokens table.
        assertEquals(XIAOMING, Backend.row("rptokens", "token", config.getToken()).get("userId"));
        assertEquals("YMI钱包", config.getSubtitleName());
        assertEquals("200", config.getMaxAmount());
        assertEquals("0.01", config.getMinAmount());
        assertTrue(config.needEncryptPassword());
        assertEquals(3, config.getGreetings().length);
        assertEquals("8.88", config.getPresetPackets().get(1).moneyAmount);
    }

    @Test
    public void singlePacketSentThenOpenedByItsReceiver() {
        signIn(XIAOMING);
        RedPacketInfo packet = new RedPacketInfo();
        packet.chatType = 1;
        packet.recipient = XIAOHONG;
        packet.nickname = "小明";
        packet.moneyAmount = "8.88";
        packet.greeting = "恭喜发财";
        String id = send(packet);
        // The 200.00 starting change minus the 8.88 sent leaves 191.12, so the packet was paid
        // from change.
        assertEquals(191.12, packetBalance(XIAOMING), 0.001);

        Object[] opened = open(XIAOHONG, "小红", id, 1, "");
        assertEquals(Arrays.asList("onResultReceived", id, "8.88"), Arrays.asList(opened));
        // The receiver started at 50.00, so 50.00 + 8.88 = 58.88.
        assertEquals(58.88, packetBalance(XIAOHONG), 0.001);
    }

    @Test
    public void packetPaidFromChangeWhenTheCardsDayQuotaIsSpent() {
        signIn(XIAOMING);
        RedPacketInfo packet = new RedPacketInfo();
        packet.chatType = 1;
        packet.recipient = XIAOHONG;
        packet.moneyAmount = "8.88";
        Calls calls = new Calls();
        PacketSendPresenter sendPresenter = new PacketSendPresenter();
        sendPresenter.attachView(recorder(RedPacketSendContract.RedPacketSendCallback.class, calls));
        sendPresenter.showRedPacket(packet);
        PayInfo wallet = (PayInfo) await(calls, "onRedPacketPaid")[2];
        // The same wallet once the card has less left today than the packet: the change still pays it.
        wallet.bankCardList.get(0).singleDayLimit = "1.00";
        calls.clear();
        // onWalletLoaded reruns the pay choice without a wait, so after the clear the log holds
        // only this run's calls.
        sendPresenter.onWalletLoaded(wallet);
        Object[] paid = calls.last("onRedPacketPaid");
        assertTrue(paid != null);
        assertEquals(0, ((PayInfo) paid[2]).payType);
    }

    @Test
    public void groupPacketSplitAmongTakers() {
        signIn(XIAOMING);
        RedPacketInfo packet = new RedPacketInfo();
        packet.chatType = 2;
        packet.chatId = "group-1";
        packet.totalCount = 3;
        // rand with totalCount 3 splits 10.00 into three random shares.
        packet.redPacketType = "rand";
        packet.nickname = "小明";
        packet.moneyAmount = "10.00";
        packet.greeting = "手气最佳";
        String id = send(packet);

        double sum = 0;
        for (String taker : new String[]{XIAOHONG, "ymi13800000003", "ymi13800000004"}) {
            Object[] opened = open(taker, taker, id, 2, "rand");
            assertEquals("onResultReceived", opened[0]);
            double share = Double.parseDouble((String) opened[2]);
            assertTrue(share >= 0.01);
            // Each share lands in the taker's change. The XIAOHONG account started at 50 and the
            // other two at 0; for example, a share of 3.27 leaves XIAOHONG at 53.27.
            assertEquals(share, packetBalance(taker) - (taker.equals(XIAOHONG) ? 50 : 0), 0.001);
            sum += share;
        }
        // The three shares add up to the whole 10.00, so no amount is lost to rounding.
        assertEquals(10.00, sum, 0.001);
        // With all three shares taken, the sender's own open gets only onRequested, with no
        // arguments.
        assertEquals(Arrays.asList("onRequested"), Arrays.asList(open(XIAOMING, "小明", id, 2, "rand")));
    }

    @Test
    public void recordsListWhatWasSentAndReceived() {
        signIn(XIAOMING);
        RedPacketInfo packet = new RedPacketInfo();
        packet.chatType = 1;
        packet.recipient = XIAOHONG;
        packet.moneyAmount = "5.20";
        packet.greeting = "爱你哟";
        String id = send(packet);
        // Opening leaves XIAOHONG signed in, so the list below is that user's.
        open(XIAOHONG, "小红", id, 1, "");

        Calls received = new Calls();
        // The constructor argument picks the list: 1 here gives the received packets and 0 below
        // gives the sent ones.
        RedPacketListPresenter receivedList = new RedPacketListPresenter(1);
        receivedList.attachView(recorder(RedPacketListContract.RedPacketListCallback.class, received));
        receivedList.fetchList(20, 0, 12);
        Object[] page = await(received, "onListWithSelection");
        RedPacketInfo row = ((List<RedPacketInfo>) page[1]).get(0);
        // The callback passes the rows, then a RedPacketInfo also carrying 5.20, then the PageInfo
        // whose total counts one packet.
        assertEquals(Arrays.asList("5.20", "爱你哟", 1), Arrays.asList(row.moneyAmount, row.greeting, ((PageInfo) page[3]).total));
        assertEquals("5.20", ((RedPacketInfo) page[2]).moneyAmount);

        // Signs the sender back in, since open switched the SDK to the receiver.
        signIn(XIAOMING);
        Calls sent = new Calls();
        RedPacketListPresenter sentList = new RedPacketListPresenter(0);
        sentList.attachView(recorder(RedPacketListContract.RedPacketListCallback.class, sent));
        sentList.fetchList(20, 0, 12);
        RedPacketInfo sentRow = ((List<RedPacketInfo>) await(sent, "onListWithSelection")[1]).get(0);
        // The sent row counts one share in all, and that one share taken.
        assertEquals(Arrays.asList("5.20", 1, 1), Arrays.asList(sentRow.moneyAmount, sentRow.totalCount, sentRow.takenCount));
    }
}
