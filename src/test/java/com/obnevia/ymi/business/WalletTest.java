/*
 * Exercises the wallet screens under Robolectric as one logged-in user at a time. It checks what
 * each screen shows and the rows and balances Backend holds afterwards. Tests start from
 * MineAccountCenter via accountCenter(), which waits for the balance text. They move forward with
 * the local next(), which asserts the class of the started activity before building it. The
 * withdrawal path runs account center, card choice, amount entry and submit; the submit step must
 * close all four screens and start the account center again. The recharge tests stop once a
 * payment order exists and check that the balance did not change.
 */
package com.obnevia.ymi.business;

import static com.obnevia.ymi.Backend.balance;
import static com.obnevia.ymi.Screens.text;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevia.ymi.Backend;
import com.obnevia.ymi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The wallet against the stand-in server, through its screens: MineAccountCenter (balance, recharge, withdraw entry),
 * ChooseBankCardActivity, BindBankCard, CashWithDraw and ApplyMoneySubmitActivity with the "Withdraw" broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** The account center of the logged-in user, once it shows the server's balance. */
    private static MineAccountCenter accountCenter(String phonenum, String balance) {
        // Logs in before the activity is built, so the screen loads this user's account.
        Backend.logIn(RuntimeEnvironment.getApplication(), phonenum);
        MineAccountCenter center = Robolectric.setupActivity(MineAccountCenter.class);
        // The balance arrives after setup, so this waits for the exact text, such as 500.00
        // followed by the yuan sign.
        waitFor("the balance", () -> text(center, R.id.txt_balance).equals(balance + "元"));
        return center;
    }

    /**
     * Returns the controller rather than the activity, so a caller can drive the lifecycle later,
     * as the bind-card test does with pause and resume.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static ListView cards(ChooseBankCardActivity choose, int count) {
        ListView list = choose.findViewById(R.id.lv_bankcard);
        // Card lists load after setup, so this waits until the adapter holds exactly the expected
        // number of cards.
        waitFor(count + " cards", () -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void accountCenterShowsBalanceAndSendsBuyerToIdentify() {
        MineAccountCenter center = accountCenter("13800000001", "500.00");
        assertEquals("0.00元", text(center, R.id.txt_total));

        // For this user, the cash entry shows a confirm dialog instead of the card list, and
        // confirming leads to MineIdentify.
        center.findViewById(R.id.item_cash).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(MineIdentify.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindCardThenListedThenDeleted() {
        MineAccountCenter center = accountCenter("13800000002", "1200.00");
        center.findViewById(R.id.item_cash).performClick();
        // Keeps the controller so the screen can be paused and resumed after a card is bound.
        ActivityController<ChooseBankCardActivity> chooseController = next(center, ChooseBankCardActivity.class);
        ChooseBankCardActivity choose = chooseController.get();
        cards(choose, 1);

        choose.findViewById(R.id.ll_addbackcard).performClick();
        BindBankCard bind = next(choose, BindBankCard.class).get();
        // The holder name is shown masked, while the stored truename checked below is the full
        // name.
        assertEquals("*红", text(bind, R.id.tv_cardholder));
        ((TextView) bind.findViewById(R.id.edt_cardnum)).setText("6222021234567890123");
        // Bank and card type are filled from the number as soon as it is typed, before confirm is
        // pressed.
        assertEquals("中国工商银行.借记卡", text(bind, R.id.txt_cardtype));
        ((TextView) bind.findViewById(R.id.edt_phonenum)).setText("13800000002");
        bind.findViewById(R.id.bt_confirm).performClick();
        waitFor("the bound card", bind::isFinishing);
        Map<String, String> card = Backend.row("bankcards", "bankcard", "6222021234567890123");
        assertEquals("中国工商银行", card.get("bankname"));
        assertEquals("借记卡", card.get("cardtype"));
        assertEquals("李红", card.get("truename"));

        // Pausing and resuming the choose screen makes it load its cards again, so the new card
        // can be counted.
        chooseController.pause().resume();
        ListView list = cards(choose, 2);
        // Position 1 is the newly bound card, the second entry in the list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        cards(choose, 1);
        assertNull(Backend.row("bankcards", "bankcard", "6222021234567890123"));
    }

    @Test
    public void withdrawWithinTheRulesLowersTheBalanceAndTheBroadcastClosesTheChain() {
        MineAccountCenter center = accountCenter("13800000002", "1200.00");
        center.findViewById(R.id.item_cash).performClick();
        ChooseBankCardActivity choose = next(center, ChooseBankCardActivity.class).get();
        ListView list = cards(choose, 1);
        // Choosing the first card starts CashWithDraw for it.
        list.performItemClick(null, 0, 0);
        CashWithDraw cash = next(choose, CashWithDraw.class).get();
        // The withdraw screen formats the balance with a yen sign and a space, unlike the account
        // center.
        waitFor("the balance", () -> text(cash, R.id.txt_balance).equals("¥ 1200.00"));

        ((TextView) cash.findViewById(R.id.edt_withdraw)).setText("200");
        cash.findViewById(R.id.bt_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog echoes the amount as typed, without two decimals.
        assertEquals("¥ 200", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
        ((TextView) dialog.findViewById(R.id.tv_password)).setText("123456");
        dialog.findViewById(R.id.tv_commit).performClick();
        // A started activity marks the end of the withdrawal; peek leaves it in place so next()
        // can still take it.
        waitFor("the withdrawal", () -> shadowOf(cash).peekNextStartedActivity() != null);
        // 1200.00 minus the 200 withdrawn leaves 1000.00 on the server.
        assertEquals("1000.00", balance("13800000002"));

        ApplyMoneySubmitActivity submit = next(cash, ApplyMoneySubmitActivity.class).get();
        assertEquals("工商银行  尾号3445", text(submit, R.id.tv_bankname));
        assertEquals("¥ 200", text(submit, R.id.tv_money));
        assertEquals("¥ 2.00", text(submit, R.id.tv_charge));
        submit.findViewById(R.id.tv_commit).performClick();
        // Idling delivers the Withdraw broadcast, which has to finish every screen in the chain.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(center.isFinishing() && choose.isFinishing() && cash.isFinishing() && submit.isFinishing());
        assertEquals(MineAccountCenter.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawUnder100OverTheBalanceOrWithAWrongPasswordIsRefused() {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000002");
        // Opens CashWithDraw directly for card bid 1, skipping the card list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashWithDraw.class).putExtra("bid", "1");
        CashWithDraw cash = Robolectric.buildActivity(CashWithDraw.class, intent).setup().get();
        waitFor("the balance", () -> text(cash, R.id.txt_balance).equals("¥ 1200.00"));
        TextView amount = cash.findViewById(R.id.edt_withdraw);

        // 99.5 is refused by the 100 minimum.
        amount.setText("99.5");
        cash.findViewById(R.id.bt_confirm).performClick();
        assertEquals("提现金额最少为100元", ShadowToast.getTextOfLatestToast());
        // A lone dot is treated as no amount rather than as a number.
        amount.setText(".");
        cash.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // One cent over the 1200.00 balance is refused.
        amount.setText("1200.01");
        cash.findViewById(R.id.bt_confirm).performClick();
        assertEquals("超出可提现的金额", ShadowToast.getTextOfLatestToast());

        // Exactly the full balance passes the checks and opens the password dialog.
        amount.setText("1200");
        cash.findViewById(R.id.bt_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_password)).setText("654321");
        dialog.findViewById(R.id.tv_commit).performClick();
        waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the balance unchanged and starts no next screen.
        assertEquals("1200.00", balance("13800000002"));
        assertNull(shadowOf(cash).getNextStartedActivity());
    }

    @Test
    public void rechargeByAlipayEndsUnpaid() {
        MineAccountCenter center = accountCenter("13800000001", "500.00");
        // Picks the 100 preset and submits without choosing a method; the row checked below is an
        // Alipay one.
        center.findViewById(R.id.bt_recharge100).performClick();
        center.findViewById(R.id.item_submit).performClick();
        waitFor("Alipay's answer", () -> shadowOf(center).peekNextStartedActivity() != null);

        Intent result = shadowOf(center).getNextStartedActivity();
        assertEquals(MineDatePaidPublishSuccess.class.getName(), result.getComponent().getClassName());
        // An unpaid Alipay order ends on the result page with a failure extra.
        assertEquals("充值失败", result.getStringExtra("PublishResult"));
        Map<String, String> recharge = Backend.row("recharges", "method", "alipay");
        assertEquals("100.00", recharge.get("value"));
        // The order is recorded with state 0, and the balance stays at 500.00.
        assertEquals("0", recharge.get("state"));
        assertEquals("500.00", balance("13800000001"));
    }

    @Test
    public void rechargeByWeChatEndsUnpaid() {
        MineAccountCenter center = accountCenter("13800000001", "500.00");
        // Chooses WeChat without picking an amount; the stored order has value 20.00.
        center.findViewById(R.id.item_weixin).performClick();
        center.findViewById(R.id.item_submit).performClick();
        // The WeChat order code is written to the WePayInfo preferences, and that write is the
        // sign the order exists.
        waitFor("the WeChat order", () -> !center.getSharedPreferences("WePayInfo", Context.MODE_PRIVATE)
                .getString("OrderCode", "").isEmpty());

        Map<String, String> recharge = Backend.row("recharges", "method", "wechat");
        assertEquals("20.00", recharge.get("value"));
        assertEquals("0", recharge.get("state"));
        assertEquals(recharge.get("rechargecode"), center.getSharedPreferences("WePayInfo", Context.MODE_PRIVATE).getString("OrderCode", ""));
        // Unlike Alipay, the WeChat path starts no result page here.
        assertNull(shadowOf(center).getNextStartedActivity());
        assertEquals("500.00", balance("13800000001"));
    }
}
