/*
 * Registers the order routes, each of which reads and changes rows of the Store "orders" table in
 * place. Handlers find the order through order(), which matches both the oid and the caller's pid
 * on the chosen side, and check the current showstatus before writing the new one. action() builds
 * most state-change routes from the allowed starting states and a target state; it refunds the
 * buyer when an order is refused or refunded and pays the seller when the buyer confirms. List and
 * detail replies pass each order through shown(), so a finished order that side has rated appears
 * as 10.
 */
package stub.server;

import static stub.server.StubServer.route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server: orders and their states (/client/order/...). showstatus: 0 unpaid, 1 cancelled, 2 paid and waiting
 * for the technician, 3 refused, 4 accepted, 5 in service, 6 finished by the technician, 7 finished (to rate), 8
 * refunded, 9 dispute closed, 10 rated, 11 refund asked, 12 refund refused, 13 in dispute. The buyer is side 0 (bpid),
 * the technician side 1 (spid), as the app's "identify" says. Each change tells the other side with an order notice.
 */
final class OrderApi {

    static final String[] LABELS = {"待支付", "已取消", "待接单", "被拒单", "待服务", "服务进行中", "卖家已完成", "待评价",
            "退款完成", "纠纷结束", "已评价", "申请退款中", "退款失败", "纠纷中"};
    static final String[] LIST = {"oid", "techmodel", "techname", "techphotourl", "nowtotalprice", "orderbegintime",
            "orderduration", "orderposition", "ordertime", "message", "showstatus", "salephonenum", "ordercode", "easeid", "ptid"};
    static final String[] SIDE = {"bpid", "spid"};
    /** The reasons the order screens send as codes ("0", "1", ...), kept as the texts of their choices, which the detail screens show. */
    static final Map<String, String[]> REASONS = new HashMap<String, String[]>();

    static {
        REASONS.put("bcanclereason", new String[]{"不想买了", "信息填写错误，重新下单", "卖家无法提供服务", "时间冲突", "其他原因"});
        REASONS.put("bdrawbackreason", new String[]{"卖家未按约定时间服务", "服务与描述不符", "与卖家协商一致退款", "其他原因"});
        REASONS.put("srefuseorderreason", new String[]{"时间冲突", "距离太远", "暂时无法提供服务", "其他原因"});
        REASONS.put("srefusedrawbackreason", new String[]{"服务已按约定完成", "其他原因"});
    }

    private OrderApi() {
    }

    static void register() {
        list("/client/order/readoutorderinfo.php", "60001", "60000", 0);
        list("/client/order/readinorderinfo.php", "50001", "50000", 1);
        route("/client/order/readorderdetail.php", "50111", "50110", r -> {
            int side = Store.parse(r.p("identify"));
            Map<String, String> order = order(r, side);
            JSONObject view = new JSONObject();
            for (Map.Entry<String, String> field : order.entrySet()) view.put(field.getKey(), field.getValue());
            return new JSONObject().put("orderArr", new JSONArray().put(view(order, side, view)));
        });
        // path, codes, side (-1: the request's identify), the states it starts from, the state it leads to, the reasons
        // it keeps (sent name[>stored name])
        action("cancelorder", "50111", "50110", 0, "0", 1, "bcanclereason>bcancelreason", "bothercancelreason");
        action("drawbackorder", "50181", "50180", 0, "2,4,5,6", 11, "bdrawbackreason", "botherdrawbackreason");
        action("disputeorder", "50191", "50190", 0, "12", 13, "bdisputereason", "botherdisputereason");
        action("refuseorder", "50131", "50130", 1, "2", 3, "srefuseorderreason", "sotherrefuseorderreason");
        action("acceptorder", "50131", "50130", 1, "2", 4);
        action("servicebegin", "50161", "50160", 1, "4", 5);
        action("refusedrawbackorder", "50211", "50210", 1, "11", 12, "srefusedrawbackreason", "sotherrefusedrawbackreason");
        action("agreedrawbackorder", "50201", "50200", 1, "11", 8);
        // the technician says the work is done (6); the buyer confirms it (7), which pays the technician
        action("serviceaccomplish", "50171", "50170", -1, "5,6|5", -1);
        route("/client/order/deleteorder.php", "50121", "50120", r -> {
            int side = Store.parse(r.p("identify"));
            Map<String, String> order = order(r, side);
            if (!Arrays.asList("1", "3", "8", "9", "10").contains(shown(order, side))) throw new Req.Fail("该订单不能删除");
            order.put(side == 0 ? "bdeleted" : "sdeleted", "1");
            return null;
        });
        route("/client/order/editorder.php", "50221", "50220", r -> {
            Map<String, String> order = order(r, 1);
            if (!"0".equals(order.get("showstatus"))) throw new Req.Fail("订单已支付，不能修改");
            double hours = r.number("orderduration"), price = r.number("nowsingleprice");
            order.put("orderduration", r.p("orderduration"));
            order.put("nowsingleprice", r.p("nowsingleprice"));
            order.put("nowtotalprice", Store.money(hours * price));
            notice(order, 0, "订单" + order.get("ordercode") + "：价格已修改为" + order.get("nowtotalprice") + "元");
            return null;
        });
        route("/client/order/writeorder.php", "50301", "50300", r -> {
            // the buyer books a skill: a new unpaid order at the skill's price per hour
            Map<String, String> me = r.user();
            Map<String, String> skill = Store.first("skills", "ptid", r.p("ptid"));
            if (skill == null) throw new Req.Fail("技能不存在");
            if (skill.get("pid").equals(me.get("pid"))) throw new Req.Fail("不能给自己下单");
            double hours = r.number("orderduration");
            if (hours < 0.1 || Store.parse(r.p("orderbegintime")) <= 0 || r.p("orderposition").isEmpty()) throw new Req.Fail("请填写订单的时间、地点和时长");
            String price = skill.get("techprice"), total = Store.money(Double.parseDouble(price) * hours);
            Map<String, String> order = Store.insert("orders", "oid", Store.row("ordercode", "YMI" + Store.now("yyyyMMddHHmmss")
                    + Store.random(4), "bpid", me.get("pid"), "spid", skill.get("pid"), "buyphonenum", me.get("phonenum"),
                    "salephonenum", Store.person(skill.get("pid")).get("phonenum"), "ptid", skill.get("ptid"), "techmodel", skill.get("techmodel"),
                    "techname", skill.get("techname"), "techprice", price, "techlabel", skill.get("techlabel"), "techphotourl", skill.get("techphotourl"),
                    "spantime", skill.get("spantime"), "singleprice", price, "nowsingleprice", price, "orderduration", r.p("orderduration"),
                    "totalprice", total, "nowtotalprice", total, "orderbegintime", r.p("orderbegintime"), "orderposition", r.p("orderposition"),
                    "ordertime", String.valueOf(System.currentTimeMillis() / 1000), "paytime", "", "begintime", "", "bendtime", "",
                    "message", r.p("message"), "paymethod", "", "showstatus", "0", "bevaluated", "0", "sevaluated", "0", "bdeleted", "0", "sdeleted", "0"));
            notice(order, 1, "订单" + order.get("ordercode") + "：" + LABELS[0]);
            return StubServer.object(order, LIST);
        });
        route("/client/order/apayorder.php", "50311", "50310", r -> {
            // the buyer pays an unpaid order from the balance
            Map<String, String> me = r.user(), order = order(r, 0);
            if (!"0".equals(order.get("showstatus"))) throw new Req.Fail("订单状态已改变，请刷新");
            double total = Double.parseDouble(order.get("nowtotalprice"));
            if (Double.parseDouble(me.get("balance")) < total) throw new Req.Fail("余额不足");
            add(me, "balance", -total);
            order.put("paymethod", "0");
            order.put("paytime", String.valueOf(System.currentTimeMillis() / 1000));
            order.put("showstatus", "2");
            notice(order, 1, "订单" + order.get("ordercode") + "：" + LABELS[2]);
            return null;
        });
        route("/client/order/writerating.php", "50011", "50010", r -> {
            int side = Store.parse(r.p("identify"));
            Map<String, String> order = order(r, side);
            if (!"7".equals(shown(order, side))) throw new Req.Fail("该订单不能评价");
            Map<String, String> me = r.user();
            if (side == 0) {
                Map<String, String> skill = Store.first("skills", "ptid", order.get("ptid"));
                TechApi.rate(skill == null ? Store.row("ptid", order.get("ptid"), "pid", order.get("spid")) : skill, me,
                        order.get("oid"), r.p("score"), r.p("commentcontent"), r.p("anonymous"));
            } else {
                TechApi.rate(Store.row("ptid", "", "pid", order.get("bpid")), me, order.get("oid"), r.p("score"),
                        r.p("commentcontent"), r.p("anonymous"));
            }
            order.put(side == 0 ? "bevaluated" : "sevaluated", "1");
            notice(order, 1 - side, "订单" + order.get("ordercode") + "：对方已评价");
            return null;
        });
    }

    /** A list of the user's orders on one side, newest first, 9 a page after the last oid shown ("0": from the top). */
    private static void list(String path, String ok, String fail, final int side) {
        route(path, ok, fail, r -> {
            Map<String, String> user = r.user();
            long last = Store.parse(r.p("lastrecordid"));
            List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
            for (Map<String, String> order : Store.all("orders", SIDE[side], user.get("pid"))) {
                boolean deleted = "1".equals(order.get(side == 0 ? "bdeleted" : "sdeleted"));
                if (!deleted && (last == 0 || Store.parse(order.get("oid")) < last)) mine.add(0, order);
            }
            JSONArray orders = new JSONArray(), people = new JSONArray();
            for (Map<String, String> order : mine.subList(0, Math.min(9, mine.size()))) {
                orders.put(view(order, side, StubServer.object(order, LIST)));
                people.put(StubServer.object(Store.person(order.get(SIDE[1 - side])), TechApi.PERSON));
            }
            return new JSONObject().put("orderArr", orders).put("perArr", people);
        });
    }

    private static void action(String name, String ok, String fail, final int fixedSide, final String from, final int to,
            final String... reasons) {
        route("/client/order/" + name + ".php", ok, fail, r -> {
            int side = fixedSide >= 0 ? fixedSide : Store.parse(r.p("identify"));
            Map<String, String> order = order(r, side);
            String starts = from.contains("|") ? from.split("\\|")[side] : from;
            if (!Arrays.asList(starts.split(",")).contains(order.get("showstatus"))) throw new Req.Fail("订单状态已改变，请刷新");
            for (String reason : reasons) {
                String[] names = reason.split(">");
                String[] texts = REASONS.get(names[0]);
                String value = r.p(names[0]);
                order.put(names[names.length - 1], texts != null && value.matches("\\d") && Store.parse(value) < texts.length ? texts[Store.parse(value)] : value);
            }
            int state = to >= 0 ? to : side == 0 ? 7 : 6;
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            if (state == 11) order.put("bdrawbacktime", now);
            if (state == 5) order.put("begintime", now);
            if (state == 7) order.put("bendtime", now);
            double total = Double.parseDouble(order.get("nowtotalprice"));
            if (state == 3 || state == 8) add(Store.person(order.get("bpid")), "balance", total);
            if (state == 7) {
                Map<String, String> seller = Store.person(order.get("spid"));
                add(seller, "balance", total);
                add(seller, "income", total);
                Map<String, String> skill = Store.first("skills", "ptid", order.get("ptid"));
                if (skill != null) skill.put("times", String.valueOf(Store.parse(skill.get("times")) + 1));
            }
            order.put("showstatus", String.valueOf(state));
            notice(order, 1 - side, "订单" + order.get("ordercode") + "：" + LABELS[state]);
            return null;
        });
    }

    /** The order of the request's oid where the user is on the side; else a failure. */
    static Map<String, String> order(Req r, int side) throws Req.Fail {
        Map<String, String> order = Store.first("orders", "oid", r.p("oid"), SIDE[side == 1 ? 1 : 0], r.user().get("pid"));
        if (order == null) throw new Req.Fail("订单不存在");
        return order;
    }

    /** The state a side sees: a finished order it has rated shows as rated (10). */
    static String shown(Map<String, String> order, int side) {
        String state = order.get("showstatus");
        return "7".equals(state) && "1".equals(order.get(side == 0 ? "bevaluated" : "sevaluated")) ? "10" : state;
    }

    private static JSONObject view(Map<String, String> order, int side, JSONObject out) throws Exception {
        return out.put("showstatus", shown(order, side)).put("easeid", Store.person(order.get(SIDE[1 - side])).get("easeid"));
    }

    private static void add(Map<String, String> user, String field, double amount) {
        user.put(field, Store.money(Double.parseDouble(user.get(field)) + amount));
    }

    /** An order notice (msgtype 2) for the user on the given side of the order. */
    static void notice(Map<String, String> order, int side, String content) {
        Store.insert("notices", "pushid", Store.row("pid", order.get(SIDE[side]), "msgtype", "2", "title", "订单通知",
                "content", content, "pushtime", String.valueOf(System.currentTimeMillis() / 1000), "pushurl", "",
                "isread", "0", "techphotourl", order.get("techphotourl"), "oid", order.get("oid")));
    }
}
