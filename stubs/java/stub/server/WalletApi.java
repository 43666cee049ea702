package stub.server;

import static stub.server.StubServer.array;
import static stub.server.StubServer.route;
import static stub.server.StubServer.top;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in server: balance and income, recharges and order payments, bank cards, withdrawals (/client/account/...,
 * /client/wechatpay/..., /client/alipay/...). WeChat Pay and Alipay can't be had: a recharge is recorded unpaid, and
 * only the payment provider's report (none here) would mark it paid and add it to the balance (or pay its order).
 */
final class WalletApi {

    private WalletApi() {
    }

    static void register() {
        StubServer.Api account = r -> {
            Map<String, String> user = r.user();
            return top("income", user.get("income"), "balance", user.get("balance"), "roletype", user.get("roletype"));
        };
        route("/client/account/areadaccountinfo.php", "65111", "65110", account);
        route("/client/account/readaccountinfo.php", "65111", "65110", account);
        route("/client/wechatpay/arecharge_wepay.php", "22231", "22230", r -> wepay(recharge(r, "wechat")));
        route("/client/alipay/arecharge_alipay.php", "22211", "22210", r -> alipay(recharge(r, "alipay"), "余额充值"));
        // an unpaid order of the buyer paid through WeChat Pay or Alipay: a recharge under the order's code
        route("/client/wechatpay/aorder_wepay.php", "22241", "22240", r -> wepay(orderRecharge(r, "wechat")));
        route("/client/alipay/aorder_alipay.php", "22221", "22220", r -> alipay(orderRecharge(r, "alipay"), "订单支付"));
        route("/client/alipay/arecharge_notify_url.php", "38211", "38210", r -> {
            JSONObject response = new JSONObject(r.p("alipay_trade_app_pay_response").isEmpty() ? "{}" : r.p("alipay_trade_app_pay_response"));
            paid(response.optString("out_trade_no"));
            return null;
        });
        route("/client/wechatpay/arecharge_orderquery.php", "23341", "23340", r -> {
            paid(r.p("rechargecode"));
            return null;
        });
        route("/client/account/readbankcard.php", "62111", "62110", r -> {
            Map<String, String> user = r.user();
            return new JSONObject().put("truename", user.get("truename"))
                    .put("bank", array(Store.all("bankcards", "pid", user.get("pid")), "bid", "bankcard", "bankname", "cardtype"));
        });
        route("/client/account/delbankcard.php", "65111", "65110", r -> {
            Map<String, String> card = Store.first("bankcards", "pid", r.user().get("pid"), "bid", r.p("bid"));
            if (card == null) throw new Req.Fail("银行卡不存在");
            Store.table("bankcards").remove(card);
            return null;
        });
        route("/client/account/abindbankcard.php", "61111", "61110", r -> {
            Map<String, String> user = r.user();
            user.put("truename", r.p("truename"));
            Store.insert("bankcards", "bid", Store.row("pid", user.get("pid"), "truename", r.p("truename"),
                    "rmphonenum", r.p("rmphonenum"), "bankcard", r.p("bankcard"), "bankname", r.p("bankname"),
                    "cardtype", r.p("cardtype")));
            return null;
        });
        route("/client/account/checkpassword.php", "64111", "64110", r -> {
            if (!r.user().get("pswd").equals(r.p("pswd"))) throw new Req.Fail("密码错误");
            return null;
        });
        route("/client/account/withdraw.php", "63111", "63110", r -> {
            Map<String, String> user = r.user();
            if (Store.first("bankcards", "pid", user.get("pid"), "bid", r.p("bid")) == null) throw new Req.Fail("银行卡不存在");
            double amount = r.number("applyvalue"), balance = Double.parseDouble(user.get("balance"));
            if (amount > balance) throw new Req.Fail("余额不足");
            String fee = Store.money(amount * Double.parseDouble(Store.value("withdrawrate")));
            user.put("balance", Store.money(balance - amount));
            Store.insert("withdrawals", "wid", Store.row("pid", user.get("pid"), "bid", r.p("bid"),
                    "applyvalue", Store.money(amount), "rate", fee, "state", "0", "time", Store.now("yyyy-MM-dd HH:mm:ss")));
            return top("rate", fee);
        });
    }

    /** WeChat Pay's prepay order of the recharge: its code and the signed request the app hands to WeChat. */
    private static JSONObject wepay(Map<String, String> recharge) throws Exception {
        JSONObject sign = new JSONObject().put("appid", Store.value("wxappid")).put("partnerid", Store.value("wxpartnerid"))
                .put("prepayid", "wx" + Store.random(28)).put("noncestr", Store.random(32))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay");
        // WeChat Pay's app signature is an uppercase MD5 of the fields as key=value pairs sorted
        // by name, with the merchant key appended. This stub instead hashes the JSON text of the
        // fields with no key, so the "sign" would not verify with WeChat. The prepayid above is
        // also made up locally, where a real one is issued by WeChat's unified order call.
        sign.put("sign", digest(sign.toString()));
        return new JSONObject().put("rechargecode", recharge.get("rechargecode")).put("sign", sign);
    }

    /** Alipay's signed order string of the recharge. */
    private static JSONObject alipay(Map<String, String> recharge, String subject) throws Exception {
        String content = new JSONObject().put("out_trade_no", recharge.get("rechargecode"))
                .put("total_amount", recharge.get("value")).put("subject", subject).toString();
        String order = "app_id=" + Store.value("alipayappid") + "&biz_content=" + URLEncoder.encode(content, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + URLEncoder.encode(Store.now("yyyy-MM-dd HH:mm:ss"), "UTF-8") + "&version=1.0";
        // The order string declares sign_type=RSA2, which Alipay checks as an SHA256-with-RSA
        // signature made with the merchant's private key. This stub instead appends an uppercase
        // MD5 hex of the unsigned string, so Alipay would reject it.
        return new JSONObject().put("sign", order + "&sign=" + digest(order));
    }

    /** A new unpaid recharge for the buyer's unpaid order (the request's oid), coded with the order's code. */
    private static Map<String, String> orderRecharge(Req r, String method) throws Req.Fail {
        Map<String, String> order = OrderApi.order(r, 0);
        if (!"0".equals(order.get("showstatus"))) throw new Req.Fail("订单状态已改变，请刷新");
        return Store.insert("recharges", "rid", Store.row("rechargecode", order.get("ordercode"), "pid", order.get("bpid"),
                "value", order.get("nowtotalprice"), "method", method, "state", "0", "oid", order.get("oid"),
                "time", Store.now("yyyy-MM-dd HH:mm:ss")));
    }

    /** A new unpaid recharge of the user with the request's phonenum. */
    private static Map<String, String> recharge(Req r, String method) throws Req.Fail {
        Map<String, String> user = Store.first("users", "phonenum", r.p("phonenum"));
        if (user == null) throw new Req.Fail("用户不存在");
        if (r.number("rechargevalue") <= 0) throw new Req.Fail("充值金额不正确");
        return Store.insert("recharges", "rid", Store.row("rechargecode", "R" + Store.now("yyyyMMddHHmmss") + Store.random(6),
                "pid", user.get("pid"), "value", Store.money(r.number("rechargevalue")), "method", method, "state", "0",
                "time", Store.now("yyyy-MM-dd HH:mm:ss")));
    }

    /** Fails unless the payment provider has reported the recharge paid. */
    private static void paid(String rechargecode) throws Req.Fail {
        Map<String, String> recharge = Store.first("recharges", "rechargecode", rechargecode);
        if (recharge == null) throw new Req.Fail("充值记录不存在");
        if (!"1".equals(recharge.get("state"))) throw new Req.Fail("支付未完成");
    }

    private static String digest(String text) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }
}
