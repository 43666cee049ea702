/*
 * Tests run orders through their screens and then check the orders, users and recharges rows that
 * Backend returns, with balances read through Backend.balance. The orders helper logs in and waits
 * until the list shows the expected number of orders. The row helper finds an order's row in the
 * list adapter by oid and builds a fresh view for it with getView. Through that view, tap clicks
 * one of the row's buttons, and act clicks a button, confirms the dialog and waits for the order's
 * showstatus. placeOrder fills the send-order screen and leaves the test on OrderRecharge with
 * order 5 created.
 */
package com.obnevia.ymi.business;

import static com.obnevia.ymi.Backend.balance;
import static com.obnevia.ymi.Screens.next;
import static com.obnevia.ymi.Screens.text;
import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obnevia.ymi.Backend;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.OrderReceiveAdapter;
import com.obnevia.ymi.adapter.ServerBuyAdapter;
import com.obnevia.ymi.view.ratingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Map;

/**
 * Orders against the stand-in server, through their screens: TechDetailPageSendOrder (place), OrderRecharge (pay, with
 * MineDatePaidPublishSuccess), OrderListActivity (both lists and their actions), the detail screens, OrderNotPayDetailActivity's
 * edit and OrderCommentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private static String order(String oid, String field) {
        // Backend.row gives null for a missing oid, which turns into a NullPointerException here.
        return Backend.row("orders", "oid", oid).get(field);
    }

    /** My orders of the logged-in user, on the buyer's tab or (receive) the technician's, once the list shows them. */
    private static OrderListActivity orders(String phonenum, boolean receive, int count) {
        Backend.logIn(RuntimeEnvironment.getApplication(), phonenum);
        OrderListActivity list = Robolectric.setupActivity(OrderListActivity.class);
        if (receive) {
            // the technician has bought nothing: the empty buyer's list shows first
            waitFor("the empty buyer's list", () -> list.findViewById(R.id.null_information_layout).isShown());
            // bt2 switches to the technician's received orders; the wait above keeps the tab click
            // from racing the buyer list's load.
            list.findViewById(R.id.bt2).performClick();
        }
        // Counts rows of the wrapped adapter, so the load-more footer is not counted.
        waitFor(count + " orders", () -> adapter(list).getCount() == count);
        return list;
    }

    /** The list's adapter (the load-more footer wraps it). */
    private static BaseAdapter adapter(OrderListActivity list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.scrollview_listview)).getAdapter();
        // ListView wraps its adapter in HeaderViewListAdapter once a header or footer is added, so
        // the real adapter is unwrapped to be cast to ServerBuyAdapter or OrderReceiveAdapter.
        return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** Taps a button of the list's row of the order, answers its confirm dialog, and waits for the order's new state. */
    private static void act(OrderListActivity list, String oid, int button, String state) {
        tap(list, oid, button);
        // The confirm dialog must be the latest one; the click on the row's button is what opened
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor("state " + state, () -> state.equals(order(oid, "showstatus")));
    }

    /** Taps a button of the list's row of the order, once the list shows it for the order's state. */
    private static void tap(OrderListActivity list, String oid, int button) {
        // Each call builds a new view from the adapter's current data, so the button's visibility
        // reflects the order's latest state.
        waitFor("the button", () -> row(list, oid, button) != null && row(list, oid, button).getVisibility() == View.VISIBLE);
        row(list, oid, button).performClick();
    }

    private static View row(OrderListActivity list, String oid, int button) {
        BaseAdapter adapter = adapter(list);
        for (int row = 0; row < adapter.getCount(); row++) {
            // Any adapter other than the two list types throws ClassCastException here.
            String rowOid = adapter instanceof ServerBuyAdapter ? ((ServerBuyAdapter) adapter).getOrderList().get(row).getOid()
                    : ((OrderReceiveAdapter) adapter).getOrderArrBeans().get(row).getOid();
            // Passing a null convertView gives a fresh view, not the one on screen, whose
            // listeners the adapter has set, so clicking it acts on that order.
            if (oid.equals(rowOid)) return adapter.getView(row, null, list.findViewById(R.id.scrollview_listview)).findViewById(button);
        }
        return null;
    }

    /** The buyer books skill 1 of 小红 (30 元/小时) on the send-order screen as TechDetailPage opens it; the pay screen follows. */
    private static OrderRecharge placeOrder(String phonenum, String hours) throws Exception {
        Backend.logIn(RuntimeEnvironment.getApplication(), phonenum);
        // The extras are what TechDetailPage passes for skill 1: price "30", model "0", PTID "1"
        // and seller PID "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechDetailPageSendOrder.class)
                .putExtra("PhoneNum", "13800000002").putExtra("TechName", "王者荣耀").putExtra("TimeLong", "1")
                .putExtra("TechPhoto", "https://www.app-server.example/files/tech1.jpg").putExtra("TechPrice", "30")
                .putExtra("TechModel", "0").putExtra("PTID", "1").putExtra("PID", "2");
        TechDetailPageSendOrder send = Robolectric.buildActivity(TechDetailPageSendOrder.class, intent).setup().get();
        send.findViewById(R.id.edt_time).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2030, 0, 1);
        ((TimePicker) picker.findViewById(R.id.timepicker)).setHour(20);
        ((TimePicker) picker.findViewById(R.id.timepicker)).setMinute(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030年01月01日 20:30", text(send, R.id.edt_time));
        ((TextView) send.findViewById(R.id.edt_timelong)).setText(hours);
        for (int[] pick : new int[][]{{R.id.sp_province, 2}, {R.id.sp_city, 1}, {R.id.sp_district, 1}}) {
            // Each spinner's selection fills the next one's entries, so the looper runs 100 ms
            // before each pick; setSelection(pos, false) selects without animation. Positions 2,
            // 1, 1 give the province, city and district checked at 550.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ((Spinner) send.findViewById(pick[0])).setSelection(pick[1], false);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((TextView) send.findViewById(R.id.edt_address)).setText("科技园");
        ((TextView) send.findViewById(R.id.edt_message)).setText("周末上分");
        send.findViewById(R.id.bt_submit).performClick();
        OrderRecharge pay = next(send, OrderRecharge.class);
        assertTrue(send.isFinishing());

        // The seed holds orders 1 to 4, so the new order is oid 5.
        Map<String, String> order = Backend.row("orders", "oid", "5");
        assertEquals("广东省深圳市南山区科技园", order.get("orderposition"));
        // orderbegintime is the picked time in epoch seconds, parsed in the default time zone.
        assertEquals(String.valueOf(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse("2030年01月01日 20:30").getTime() / 1000),
                order.get("orderbegintime"));
        assertEquals(Backend.row("users", "phonenum", phonenum).get("pid"), order.get("bpid"));
        assertEquals("2", order.get("spid"));
        assertEquals("0", order.get("showstatus"));
        // With hours "2" the total is 30 × 2 = "60.00", which both the row and the pay screen must
        // show.
        assertEquals(order.get("nowtotalprice"), text(pay, R.id.txt_totalprice));
        assertEquals("留言 :周末上分", text(pay, R.id.tv_liuyan));
        return pay;
    }

    @Test
    public void placeAnOrderAndPayItFromTheBalance() throws Exception {
        OrderRecharge pay = placeOrder("13800000001", "2");
        assertEquals("60.00", order("5", "nowtotalprice"));

        pay.findViewById(R.id.item_submit).performClick();
        Intent result = next(pay, MineDatePaidPublishSuccess.class).getIntent();
        assertEquals("支付成功", result.getStringExtra("PublishResult"));
        assertEquals("余额支付", result.getStringExtra("PayMethod"));
        assertEquals(order("5", "ordercode"), result.getStringExtra("OrderCode"));
        assertTrue(pay.isFinishing());
        assertEquals("2", order("5", "showstatus"));
        assertEquals("0", order("5", "paymethod"));
        // 500.00 − 60.00 = 440.00, paid from the balance; paymethod "0" is balance.
        assertEquals("440.00", balance("13800000001"));
    }

    @Test
    public void tooLittleBalanceLeavesTheOrderUnpaid() throws Exception {
        // 3 hours × 30 = 90.00 exceeds this user's 80.00, so the pay is refused and nothing
        // changes.
        OrderRecharge pay = placeOrder("13800000003", "3");
        pay.findViewById(R.id.item_submit).performClick();
        waitFor("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", order("5", "showstatus"));
        assertEquals("80.00", balance("13800000003"));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void payByWeChatOrAlipayFromTheListEndsUnpaid() {
        OrderListActivity list = orders("13800000001", false, 4);
        tap(list, "1", R.id.tv_ordertopay);
        OrderRecharge pay = next(list, OrderRecharge.class);
        assertEquals("60.00", text(pay, R.id.txt_totalprice));

        // WeChat stores the order code in "WePayInfo" and leaves a recharges row with state "0",
        // starting no screen.
        pay.findViewById(R.id.item_weixin).performClick();
        pay.findViewById(R.id.item_submit).performClick();
        waitFor("the WeChat order", () -> !pay.getSharedPreferences("WePayInfo", Context.MODE_PRIVATE).getString("OrderCode", "").isEmpty());
        assertEquals(order("1", "ordercode"), pay.getSharedPreferences("WePayInfo", Context.MODE_PRIVATE).getString("OrderCode", ""));
        assertEquals("0", Backend.row("recharges", "method", "wechat").get("state"));
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Alipay does reach the result screen, but with "支付失败", and the order stays unpaid with
        // the balance still 500.00.
        pay.findViewById(R.id.item_alipay).performClick();
        pay.findViewById(R.id.item_submit).performClick();
        Intent result = next(pay, MineDatePaidPublishSuccess.class).getIntent();
        assertEquals("支付失败", result.getStringExtra("PublishResult"));
        assertEquals("60.00", Backend.row("recharges", "method", "alipay").get("value"));
        assertEquals("0", order("1", "showstatus"));
        assertEquals("500.00", balance("13800000001"));
    }

    @Test
    public void buyerCancelsAnUnpaidOrder() {
        OrderListActivity list = orders("13800000001", false, 4);
        ServerBuyAdapter adapter = (ServerBuyAdapter) adapter(list);
        tap(list, "1", R.id.tv_ordercancle);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Committing without a reason gives the toast and keeps the dialog, which is then reused.
        dialog.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择一个理由", ShadowToast.getTextOfLatestToast());
        ((RadioButton) dialog.findViewById(R.id.rb4)).setChecked(true);
        ((TextView) dialog.findViewById(R.id.tv_reason)).setText("改天再约");
        dialog.findViewById(R.id.tv_commit).performClick();
        waitFor("the cancellation", () -> "1".equals(order("1", "showstatus")));
        assertEquals("时间冲突", order("1", "bcancelreason"));
        assertEquals("改天再约", order("1", "bothercancelreason"));
        // Order 1 is index 3 in the buyer's list, so the list's own copy updates to showstatus 1.
        waitFor("the list's new state", () -> adapter.getOrderList().get(3).getShowstatus() == 1);
    }

    @Test
    public void sellerAcceptsBeginsAndFinishesThenTheBuyerConfirms() {
        OrderListActivity list = orders("13800000002", true, 4);
        // States 4, 5 and 6 follow accept, begin and finish, each confirmed through its dialog.
        act(list, "2", R.id.tv_querenjiedan, "4");
        act(list, "2", R.id.tv_beginserver, "5");
        act(list, "2", R.id.tv_wanchengfuwu, "6");
        waitFor("the list's new state", () -> ((OrderReceiveAdapter) adapter(list)).getOrderArrBeans().get(2).getShowstatus() == 6);
        assertEquals("1200.00", balance("13800000002"));
        // After the buyer confirms order 2 (state 7), the seller's balance goes from 1200.00 to
        // 1250.00.
        act(orders("13800000001", false, 4), "2", R.id.tv_ordercomplete, "7");
        assertEquals("1250.00", balance("13800000002"));
    }

    @Test
    public void buyerConfirmsTheServiceThenRatesIt() {
        OrderListActivity list = orders("13800000001", false, 4);
        act(list, "3", R.id.tv_ordercomplete, "7");
        // Confirming order 3 brings the seller's balance to 1290.00; the buyer's list holds that
        // order at index 1.
        assertEquals("1290.00", balance("13800000002"));
        waitFor("the list's new state", () -> ((ServerBuyAdapter) adapter(list)).getOrderList().get(1).getShowstatus() == 7);
        tap(list, "3", R.id.tv_ordercomment);
        OrderCommentActivity comment = next(list, OrderCommentActivity.class);
        ((ratingBar) comment.findViewById(R.id.comment_grade)).setRating(4);
        // The rating alone is refused: an empty comment gives the toast.
        comment.rightLayout.performClick();
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) comment.findViewById(R.id.et_comment)).setText("带飞，很耐心");
        // ll_isniming sets anonymous to "1" on the rating row.
        comment.findViewById(R.id.ll_isniming).performClick();
        comment.rightLayout.performClick();
        waitFor("the rating", comment::isFinishing);
        assertEquals("1", order("3", "bevaluated"));
        Map<String, String> rating = Backend.row("ratings", "commentcontent", "带飞，很耐心");
        assertEquals("1", rating.get("anonymous"));
        assertEquals("1", rating.get("ptid"));
    }

    @Test
    public void detailOfTheDoneOrderShowsItsServiceTimesOnBothSides() {
        OrderListActivity buyer = orders("13800000001", false, 4);
        ((ListView) buyer.findViewById(R.id.scrollview_listview)).performItemClick(null, 0, 0);
        ServerBuyOrderDetailActivity bought = next(buyer, ServerBuyOrderDetailActivity.class);
        waitFor("the buyer's detail", () -> text(bought, R.id.tv_orderstate).equals("订单状态：待评价"));
        String done = "确认完成时间：" + ServerBuyOrderDetailActivity.formatTime(order("4", "bendtime"));
        assertEquals(done, text(bought, R.id.tv_orderovertime));

        OrderListActivity seller = orders("13800000002", true, 4);
        ((ListView) seller.findViewById(R.id.scrollview_listview)).performItemClick(null, 0, 0);
        OrderReceiveDetailActivity received = next(seller, OrderReceiveDetailActivity.class);
        // The seller's detail must show the same completion line as the buyer's.
        waitFor("the seller's detail", () -> text(received, R.id.tv_orderovertime).equals(done));
    }

    @Test
    public void detailOfABoughtOrderAndTheSellersEditOfAnUnpaidOne() {
        OrderListActivity buyer = orders("13800000001", false, 4);
        ListView rows = buyer.findViewById(R.id.scrollview_listview);
        // Buyer row 1 is order 3, whose detail shows its code and balance pay.
        rows.performItemClick(null, 1, 1);
        ServerBuyOrderDetailActivity detail = next(buyer, ServerBuyOrderDetailActivity.class);
        waitFor("the detail", () -> text(detail, R.id.tv_orderstate).equals("订单状态：进行中"));
        assertEquals("YMI201805100003", text(detail, R.id.tv_ordercode));
        assertEquals("支付方式 : 余额", text(detail, R.id.tv_payway));

        OrderListActivity seller = orders("13800000002", true, 4);
        ((ListView) seller.findViewById(R.id.scrollview_listview)).performItemClick(null, 3, 3);
        OrderNotPayDetailActivity edit = next(seller, OrderNotPayDetailActivity.class);
        waitFor("the unpaid detail", () -> text(edit, R.id.tv_ordertotalprice).equals("60.00"));
        // The first tap on cb_orderchange enables editing and the second submits; 25 × 3 gives
        // "75.00".
        edit.findViewById(R.id.cb_orderchange).performClick();
        ((TextView) edit.findViewById(R.id.et_techpriceonce)).setText("25");
        ((TextView) edit.findViewById(R.id.et_ordertimelong)).setText("3");
        edit.findViewById(R.id.cb_orderchange).performClick();
        waitFor("the edit", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("75.00", order("1", "nowtotalprice"));
        assertEquals("3", order("1", "orderduration"));

        // Opening the seller's detail directly with these extras shows the edited total and unit
        // price.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderReceiveDetailActivity.class)
                .putExtra("oid", "1").putExtra("identify", "1").putExtra("techmodel", "0");
        OrderReceiveDetailActivity received = Robolectric.buildActivity(OrderReceiveDetailActivity.class, intent).setup().get();
        waitFor("the seller's detail", () -> text(received, R.id.tv_ordertotalprice).equals("75.00"));
        assertEquals("技能单价：25 元", text(received, R.id.tv_techpriceonce));
    }

    @Test
    public void aLoneDotAsTheEditedDurationIsRefused() {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderNotPayDetailActivity.class)
                .putExtra("oid", "1").putExtra("identify", "1").putExtra("techmodel", "0");
        OrderNotPayDetailActivity edit = Robolectric.buildActivity(OrderNotPayDetailActivity.class, intent).setup().get();
        waitFor("the unpaid detail", () -> text(edit, R.id.tv_ordertotalprice).equals("60.00"));
        edit.findViewById(R.id.cb_orderchange).performClick();
        ((TextView) edit.findViewById(R.id.et_ordertimelong)).setText(".");
        edit.findViewById(R.id.cb_orderchange).performClick();
        assertEquals("请输入正确的订单时长", ShadowToast.getTextOfLatestToast());
        assertEquals("60.00", order("1", "nowtotalprice"));
    }
}
