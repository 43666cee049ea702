/*
 * Binds every path through rp(), which wraps a handler's data or Refuse in the code/message/data
 * reply; the region and branch lists are bound raw instead. Most handlers begin with user(), which
 * maps the x-auth-token header to an rpusers row, so a token from token() must come first. Amounts
 * are decimal strings, and cents() and money() convert them so sums run in whole cents. Each
 * debit() writes an rppayments row, and spentToday() sums those rows for the quotas. Request and
 * verify pairs share a single-use rpsms row. A packet expires only when packet() next reads it,
 * which refunds its untaken shares.
 */
package stub.server;

import static stub.server.Store.row;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the red packet service (rpv2.redpacket.example, api.hongbao.example, redpacket.example: the same
 * paths on each), which can't be had. Users sign in for a token (header x-auth-token) and pay from the change in
 * their red packet wallet (rpusers), from a bound card (a recharge confirmed by SMS) or, unpaid here, by Alipay and
 * WeChat. A packet's amount is split into its shares when it is sent; takers get one share each into their change;
 * what is left after 24 hours goes back to the sender. SMS codes go to the rpsms table (the phone they'd reach).
 * Replies are {code ("0000" on success), message, data}; the bank lists are bare JSON arrays.
 */
final class RedPacketApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long DAY = 24L * 3600 * 1000;

    /** A refusal: the reply's code and message. */
    static final class Refuse extends Exception {
        final String code;

        Refuse(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private RedPacketApi() {
    }

    static void register() {
        for (String path : new String[]{"/token/sign", "/token/easemob", "/token/ronglian"}) rp(path, RedPacketApi::token);
        rp("/log", r -> {
            Store.table("rplogs").add(row("time", Store.now("yyyy-MM-dd HH:mm:ss"), "body", r.body));
            return null;
        });
        String api = "/api/hongbao/";
        rp(api + "settings", r -> settings());
        rp(api + "wallet", r -> wallet(user(r)));
        rp(api + "generate-id", r -> ticket(user(r), "packet"));
        rp(api + "transfer-ticket", r -> ticket(user(r), "transfer"));
        rp(api + "send", RedPacketApi::send);
        rp(api + "receive", RedPacketApi::receive);
        rp(api + "history", RedPacketApi::history);
        rp(api + "detail", r -> {
            Map<String, String> p = packet(r.p("ID"));
            Map<String, String> mine = Store.first("rpshares", "packetId", p.get("ID"), "taker", user(r).get("userId"));
            return new JSONObject().put("Info", new JSONObject().put("ID", p.get("ID")).put("Amount", p.get("amount"))
                    .put("MyAmount", mine == null ? "" : mine.get("money")).put("Message", p.get("message"))
                    .put("Status", Integer.parseInt(p.get("status"))).put("OwnerName", p.get("senderName"))
                    .put("TimeLength", timeLength(p)));
        });
        rp(api + "received", RedPacketApi::received);
        rp(api + "sent", RedPacketApi::sent);
        rp(api + "transfer", RedPacketApi::transfer);
        rp(api + "payment/money", r -> {
            Map<String, String> u = user(r);
            return new JSONObject().put("IsPwd", u.get("payPwd").isEmpty() ? 0 : 1).put("Balance", u.get("balance"))
                    .put("IsBindCard", cards(u).isEmpty() ? 0 : 1).put("CertificationStatus", Integer.parseInt(u.get("certification")))
                    .put("CertificationMessage", "").put("CertificationEntryStatus", 1);
        });
        rp(api + "payment/card", r -> {
            Map<String, String> u = user(r);
            List<Map<String, String>> cards = cards(u);
            if (cards.isEmpty()) return null;
            Map<String, String> c = cards.get(0);
            return new JSONObject().put("CardId", c.get("cardId")).put("PayPwd", u.get("payPwd").isEmpty() ? "0" : "1")
                    .put("CardNo", c.get("cardNo")).put("BankNo", c.get("bankNo")).put("BankName", c.get("bankName"))
                    .put("Province", c.get("province")).put("City", c.get("city"))
                    .put("BankBranchName", c.get("branchName")).put("BankBranchCode", c.get("branchCode"));
        });
        rp(api + "payment/cards", r -> {
            JSONArray list = new JSONArray();
            for (Map<String, String> c : cards(user(r))) {
                Map<String, String> bank = bank(c.get("cardNo"));
                list.put(new JSONObject().put("CardId", c.get("cardId")).put("Suffix", suffix(c.get("cardNo")))
                        .put("BankName", c.get("bankName")).put("QuotaSingleDay", bank.get("quotaSingleDay"))
                        .put("QuotaSingleItem", bank.get("quotaSingleItem")).put("Color", bank.get("color")));
            }
            return new JSONObject().put("Cards", list);
        });
        rp(api + "payment/remove-card", r -> {
            Store.table("rpcards").remove(card(user(r), r.p("CardId")));
            return null;
        });
        rp(api + "payment/card-bin", r -> {
            Map<String, String> bank = bank(r.p("CardNo"));
            return new JSONObject().put("BankName", bank.get("bankName")).put("CardNoLen", Integer.parseInt(bank.get("cardNoLen")));
        });
        StubServer.raw(api + "payment/provinces", r -> places(Store.all("rpregions"), "pno", "pname"));
        StubServer.raw(api + "payment/cities", r -> places(Store.all("rpregions", "pno", r.p("ProvinceNo")), "cno", "cname"));
        StubServer.raw(api + "payment/branches", r -> {
            JSONArray out = new JSONArray();
            for (Map<String, String> b : Store.all("rpbranches", "cno", r.p("CityNo"))) {
                if (b.get("sbname").contains(r.p("BankName"))) out.put(new JSONObject().put("sbname", b.get("sbname")).put("sbno", b.get("sbno")));
            }
            return out;
        });
        rp(api + "payment/update-card-info", r -> {
            Map<String, String> c = card(user(r), r.p("CardId"));
            c.put("province", r.p("Province"));
            c.put("city", r.p("City"));
            c.put("branchName", r.p("BankBranchName"));
            c.put("branchCode", r.p("BankBranchCode"));
            return null;
        });
        rp(api + "payment/bindcard-request", r -> {
            Map<String, String> u = user(r);
            bank(r.p("CardNo"));
            if (!u.get("realName").isEmpty() && !u.get("realName").equals(r.p("Realname"))) throw new Refuse("2002", "持卡人须与实名信息一致");
            return new JSONObject().put("BillRef", sms(u, r.p("Telephone"), "bind", "cardNo", r.p("CardNo"),
                    "realName", r.p("Realname"), "idCard", r.p("IDCard")).get("billRef"));
        });
        rp(api + "payment/bindcard-verify", r -> {
            Map<String, String> u = user(r);
            Map<String, String> s = verify(u, "bind", r);
            Map<String, String> bank = bank(s.get("cardNo"));
            // A card bound again (e.g. to reset the pay password) stays one card.
            if (Store.first("rpcards", "userId", u.get("userId"), "cardNo", s.get("cardNo")) == null) Store.insert("rpcards", "cardId", row("userId", u.get("userId"), "cardNo", s.get("cardNo"), "bankName", bank.get("bankName"),
                    "bankNo", bank.get("bankNo"), "phone", s.get("phone"), "province", "", "city", "", "branchName", "", "branchCode", ""));
            u.put("realName", s.get("realName"));
            u.put("idCard", s.get("idCard"));
            u.put("phone", s.get("phone"));
            u.put("pwdTicket", Store.random(16));
            return new JSONObject().put("Captcha", u.get("pwdTicket"));
        });
        rp(api + "payment/reset-paypwd", r -> {
            Map<String, String> u = user(r);
            if (r.p("Captcha").isEmpty() || !r.p("Captcha").equals(u.get("pwdTicket"))) throw new Refuse("2003", "验证已失效，请重新验证银行卡");
            if (r.p("PayPwd").isEmpty()) throw new Refuse("2004", "请输入支付密码");
            u.put("payPwd", r.p("PayPwd"));
            u.remove("pwdTicket");
            return null;
        });
        rp(api + "payment/recharge-request", r -> {
            Map<String, String> u = user(r);
            Map<String, String> c = card(u, r.p("CardId"));
            long amount = cents(r.p("Amount"));
            if (amount <= 0 || amount > cents(setting("JdSingleRechargeMax"))) throw new Refuse("3001", "充值金额无效");
            return new JSONObject().put("BillRef", sms(u, c.get("phone"), "recharge", "cardId", c.get("cardId"), "amount", money(amount)).get("billRef"));
        });
        rp(api + "payment/recharge-verify", r -> {
            Map<String, String> u = user(r);
            Map<String, String> s = verify(u, "recharge", r);
            long amount = cents(s.get("amount"));
            credit(u, amount);
            Store.table("rppayments").add(row("userId", u.get("userId"), "kind", "recharge", "channel", "card", "amount", money(amount),
                    "day", Store.now("yyyy-MM-dd"), "ref", s.get("billRef")));
            Store.table("rprecharges").add(row("billRef", s.get("billRef"), "userId", u.get("userId"), "amount", money(amount), "status", "paid"));
            return new JSONObject().put("BillRef", s.get("billRef"));
        });
        rp(api + "payment/alipay/order", r -> {
            String billRef = order(user(r), r.p("Amount"), "alipay");
            String content = "app_id=" + Store.value("alipayappid") + "&out_trade_no=" + billRef + "&total_amount=" + r.p("Amount");
            return new JSONObject().put("OrderInfo", content + "&sign=" + digest(content)).put("BillRef", billRef);
        });
        rp(api + "payment/wechat/order", r -> {
            String billRef = order(user(r), r.p("Amount"), "wechat");
            JSONObject info = new JSONObject().put("appid", Store.value("wxappid")).put("partnerid", Store.value("wxpartnerid"))
                    .put("prepayid", "wx" + Store.random(28)).put("noncestr", Store.random(32))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay");
            return new JSONObject().put("OrderInfo", info.put("sign", digest(info.toString()))).put("BillRef", billRef);
        });
        rp(api + "payment/withdraw", r -> {
            Map<String, String> u = user(r);
            device(r, u);
            card(u, r.p("CardId"));
            long amount = cents(r.p("Amount"));
            if (amount < cents(setting("WithdrawMinMoney")) || amount > cents(setting("WithdrawMaxMoney"))) throw new Refuse("3001", "提现金额无效");
            if (!u.get("payPwd").equals(r.p("PayPwd")) || u.get("payPwd").isEmpty()) throw new Refuse("3005", "支付密码错误");
            debit(u, amount, "withdraw", "change", r.p("CardId"));
            return null;
        });
        rp(api + "realname/info", r -> {
            Map<String, String> u = user(r);
            return u.get("realName").isEmpty() ? null : new JSONObject().put("RealName", u.get("realName")).put("IDCard", u.get("idCard"));
        });
        rp(api + "id-photo", r -> {
            if (r.p("pic_1").isEmpty() || r.p("pic_2").isEmpty()) throw new Refuse("2005", "请上传身份证正反面照片");
            user(r).put("certification", "3");
            return null;
        });
        rp(api + "payment/change-device-request", r -> {
            Map<String, String> u = user(r);
            if (u.get("phone").isEmpty()) throw new Refuse("1025", "请先绑定银行卡以验证手机号");
            Map<String, String> s = sms(u, u.get("phone"), "device");
            return new JSONObject().put("BillRef", s.get("billRef")).put("TelSuffix", suffix(u.get("phone")));
        });
        rp(api + "payment/change-device-verify", r -> {
            Map<String, String> u = user(r);
            verify(u, "device", r);
            u.put("device", r.header("device-id"));
            return null;
        });
    }

    /** A route answering {code, message, data}. */
    private static void rp(String path, StubServer.Api api) {
        StubServer.raw(path, r -> {
            JSONObject reply = new JSONObject();
            try {
                Object data = api.answer(r);
                reply.put("code", "0000").put("message", "成功").put("data", data == null ? new JSONObject() : data);
            } catch (Refuse refuse) {
                reply.put("code", refuse.code).put("message", refuse.getMessage());
            }
            return reply;
        });
    }

    private static JSONObject token(Req r) throws Exception {
        String userId = r.p("userId");
        if (userId.isEmpty()) throw new Refuse("1000", "缺少用户");
        if (!r.path.endsWith("/sign") && r.p("imToken").isEmpty()) throw new Refuse("1002", "聊天账号未登录");
        Map<String, String> u = account(userId);
        if (u.get("device").isEmpty()) u.put("device", r.p("deviceId"));
        String token = Store.random(32);
        Store.table("rptokens").add(row("token", token, "userId", userId, "expires", String.valueOf(System.currentTimeMillis() + 7200 * 1000L)));
        return new JSONObject().put("token", token).put("expiresIn", 7200);
    }

    /** The user's wallet, a new empty one if the user has none yet. */
    private static Map<String, String> account(String userId) {
        Map<String, String> u = Store.first("rpusers", "userId", userId);
        if (u == null) {
            u = row("userId", userId, "balance", "0.00", "payPwd", "", "phone", "", "realName", "", "idCard", "", "certification", "0", "device", "");
            Store.table("rpusers").add(u);
        }
        return u;
    }

    private static Map<String, String> user(Req r) throws Refuse {
        Map<String, String> t = Store.first("rptokens", "token", r.header("x-auth-token"));
        if (t == null || Long.parseLong(t.get("expires")) < System.currentTimeMillis()) throw new Refuse("1001", "登录已过期，请重新进入");
        return Store.first("rpusers", "userId", t.get("userId"));
    }

    /** Money leaves a wallet only from the device it was last verified on. */
    private static void device(Req r, Map<String, String> u) throws Refuse {
        if (!u.get("device").equals(r.header("device-id"))) throw new Refuse("101", "您更换了设备，请验证手机号");
    }

    private static JSONObject settings() throws Exception {
        Map<String, String> s = Store.first("rpsettings");
        JSONObject out = new JSONObject();
        for (Map.Entry<String, String> e : s.entrySet()) out.put(e.getKey(), e.getValue());
        out.put("Greetings", new JSONArray(s.get("Greetings").split("\\|")));
        JSONArray presets = new JSONArray();
        for (String preset : s.get("ConstGreetings").split("\\|")) {
            presets.put(new JSONObject().put("Amount", preset.split(":")[0]).put("Greeting", preset.split(":")[1]));
        }
        out.put("ConstGreetings", presets);
        out.put("HbImageOpen", new JSONObject().put("1x", s.get("HbImageOpen")));
        out.put("HbImageView", new JSONObject().put("1x", s.get("HbImageView")));
        out.put("IsSetPasswordSha256", Integer.parseInt(s.get("IsSetPasswordSha256")));
        return out.put("MaxCountForGroup", Integer.parseInt(s.get("MaxCountForGroup")));
    }

    private static String setting(String name) {
        return Store.first("rpsettings").get(name);
    }

    private static JSONObject wallet(Map<String, String> u) throws Exception {
        JSONObject d = new JSONObject().put("Balance", u.get("balance")).put("HasPayPwd", !u.get("payPwd").isEmpty());
        d.put("NoPwdQuota", quota("NoPwdQuota", spentToday(u, null, "nopwd"), "免密支付额度"));
        d.put("JdQuota", quota("JdQuota", spentToday(u, null, "card"), "银行卡单日额度"));
        d.put("SingleDayQuota", quota("SingleDayQuota", spentToday(u, "packet", null), "红包单日额度"));
        d.put("singleTransDayQuota", quota("TransDayQuota", spentToday(u, "transfer", null), "转账单日额度"));
        d.put("PayModels", new JSONObject().put("ChangePay", true).put("JdPay", true).put("AliPay", true).put("WxPay", true));
        d.put("AlipayQuota", quota("AlipayQuota", 0, "支付宝单日额度"));
        d.put("WxPayQuota", quota("WxPayQuota", 0, "微信支付单日额度"));
        d.put("PayModeList", new JSONArray().put("JdPay").put("AliPay").put("WxPay"));
        JSONArray cards = new JSONArray();
        for (Map<String, String> c : cards(u)) {
            Map<String, String> bank = bank(c.get("cardNo"));
            cards.put(new JSONObject().put("BankName", c.get("bankName")).put("CardSuffix", suffix(c.get("cardNo")))
                    .put("Telephone", c.get("phone").substring(0, 3) + "****" + suffix(c.get("phone"))).put("CardId", c.get("cardId")).put("JdQuotaSingleItem", bank.get("quotaSingleItem"))
                    .put("JdQuotaBalance", money(cents(bank.get("quotaSingleDay")) - spentToday(u, null, "card"))));
        }
        return d.put("BankCards", cards);
    }

    private static JSONObject quota(String setting, long spent, String message) throws Exception {
        long total = cents(setting(setting));
        return new JSONObject().put("Total", money(total)).put("Remain", money(Math.max(0, total - spent))).put("Message", message);
    }

    /** What the user paid today, of the kind and by the channel (null: any). */
    private static long spentToday(Map<String, String> u, String kind, String channel) {
        long sum = 0;
        for (Map<String, String> p : Store.all("rppayments", "userId", u.get("userId"), "day", Store.now("yyyy-MM-dd"))) {
            if ((kind == null || kind.equals(p.get("kind"))) && (channel == null || channel.equals(p.get("channel")))
                    && !p.get("kind").equals("recharge")) sum += cents(p.get("amount"));
        }
        return sum;
    }

    private static JSONObject ticket(Map<String, String> u, String kind) throws Exception {
        String id = (kind.equals("packet") ? "rp" : "tf") + Store.random(14);
        Store.table("rpids").add(row("ID", id, "userId", u.get("userId"), "kind", kind));
        return new JSONObject().put("ID", id);
    }

    /** Pays the amount: with a paid recharge (BillRef), else from the change with the pay password or within the no-password quota. */
    private static void pay(Req r, Map<String, String> u, long amount, String kind) throws Exception {
        device(r, u);
        // A user marked mustVerify pays nothing until an identity check is sent (id-photo) or passed.
        if ("1".equals(u.get("mustVerify")) && u.get("certification").matches("[02]")) throw new Refuse("1021", "为保障资金安全，请先完成身份认证");
        String channel = "change";
        if (!r.p("BillRef").isEmpty()) {
            Map<String, String> paid = Store.first("rprecharges", "billRef", r.p("BillRef"), "userId", u.get("userId"));
            if (paid == null || !paid.get("status").equals("paid") || cents(paid.get("amount")) < amount) throw new Refuse("3016", "支付未完成");
            paid.put("status", "used");
            channel = "card";
        } else if (!u.get("payPwd").isEmpty()) {
            if (!u.get("payPwd").equals(r.p("PayPwd"))) throw new Refuse("3005", "支付密码错误，请重试");
        } else {
            if (amount > cents(setting("NoPwdQuota")) - spentToday(u, null, "nopwd")) throw new Refuse("3004", "超出免密支付额度，请设置支付密码");
            channel = "nopwd";
        }
        debit(u, amount, kind, channel, r.p("ID"));
    }

    private static void debit(Map<String, String> u, long amount, String kind, String channel, String ref) throws Refuse {
        if (cents(u.get("balance")) < amount) throw new Refuse("3003", "零钱余额不足");
        credit(u, -amount);
        Store.table("rppayments").add(row("userId", u.get("userId"), "kind", kind, "channel", channel, "amount", money(amount),
                "day", Store.now("yyyy-MM-dd"), "ref", ref));
    }

    private static void credit(Map<String, String> u, long amount) {
        u.put("balance", money(cents(u.get("balance")) + amount));
    }

    private static Map<String, String> unusedTicket(Req r, Map<String, String> u, String kind) throws Refuse {
        Map<String, String> id = Store.first("rpids", "ID", r.p("ID"), "userId", u.get("userId"), "kind", kind);
        if (id == null) throw new Refuse("3010", "无效的单号");
        if (id.containsKey("used")) throw new Refuse("3009", "该单号已使用");
        return id;
    }

    private static JSONObject send(Req r) throws Exception {
        Map<String, String> u = user(r);
        Map<String, String> id = unusedTicket(r, u, "packet");
        boolean group = !r.p("GroupId").isEmpty();
        int count = group ? Store.parse(r.p("Count")) : 1;
        long amount = cents(r.p("Amount"));
        if (count < 1 || count > Integer.parseInt(setting("MaxCountForGroup"))) throw new Refuse("3001", "红包个数无效");
        if (amount < count || amount > cents(setting("SingleHbQuota")) * count) throw new Refuse("3001", "红包金额无效");
        if (r.p("Recipient").isEmpty() && !group) throw new Refuse("3001", "缺少接收人");
        pay(r, u, amount, "packet");
        id.put("used", "1");
        String type = r.p("Type");
        Store.table("rppackets").add(row("ID", r.p("ID"), "sender", u.get("userId"), "senderName", r.p("Nickname"),
                "senderAvatar", r.p("Avatar"), "recipient", r.p("Recipient"), "groupId", r.p("GroupId"), "type", type,
                "count", String.valueOf(count), "amount", money(amount), "message", r.p("Message"),
                "time", String.valueOf(System.currentTimeMillis()), "date", Store.now("yyyy-MM-dd HH:mm:ss"), "status", "0", "done", ""));
        List<Long> shares = type.startsWith("rand") ? randomSplit(amount, count) : evenSplit(amount, count);
        for (int i = 0; i < count; i++) {
            Store.table("rpshares").add(row("packetId", r.p("ID"), "money", money(shares.get(i)), "taker", "", "takerName", "",
                    "takerAvatar", "", "date", ""));
        }
        return new JSONObject().put("ID", r.p("ID"));
    }

    private static List<Long> evenSplit(long amount, int count) {
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < count; i++) out.add(amount / count + (i < amount % count ? 1 : 0));
        return out;
    }

    /** Each share at least one cent, at most twice the average of what is left. */
    private static List<Long> randomSplit(long amount, int count) {
        List<Long> out = new ArrayList<Long>();
        long left = amount;
        for (int n = count; n > 1; n--) {
            long max = Math.max(1, Math.min(left - (n - 1), 2 * left / n));
            long share = 1 + (long) (RANDOM.nextDouble() * max);
            share = Math.min(share, left - (n - 1));
            out.add(share);
            left -= share;
        }
        out.add(left);
        Collections.shuffle(out, RANDOM);
        return out;
    }

    private static Map<String, String> packet(String id) throws Refuse {
        Map<String, String> p = Store.first("rppackets", "ID", id);
        if (p == null) throw new Refuse("3011", "红包不存在");
        if (p.get("status").equals("0") && System.currentTimeMillis() - Long.parseLong(p.get("time")) > DAY) {
            long left = 0;
            for (Map<String, String> s : Store.all("rpshares", "packetId", id, "taker", "")) left += cents(s.get("money"));
            credit(Store.first("rpusers", "userId", p.get("sender")), left);
            p.put("status", "-1");
        }
        return p;
    }

    private static JSONObject receive(Req r) throws Exception {
        Map<String, String> u = user(r);
        Map<String, String> p = packet(r.p("ID"));
        String me = u.get("userId");
        boolean exclusive = p.get("groupId").isEmpty() || p.get("type").equals("member");
        if (exclusive && !me.equals(p.get("recipient"))) throw new Refuse("3015", "这个红包不是发给你的");
        if (Store.first("rpshares", "packetId", p.get("ID"), "taker", me) != null) throw new Refuse("3014", "你已领取过这个红包");
        if (p.get("status").equals("-1")) throw new Refuse("3012", "红包已过期");
        Map<String, String> share = Store.first("rpshares", "packetId", p.get("ID"), "taker", "");
        if (share == null) throw new Refuse("3013", "手慢了，红包派完了");
        share.put("taker", me);
        share.put("takerName", r.p("Nickname"));
        share.put("takerAvatar", r.p("Avatar"));
        share.put("date", Store.now("yyyy-MM-dd HH:mm:ss"));
        credit(u, cents(share.get("money")));
        if (Store.first("rpshares", "packetId", p.get("ID"), "taker", "") == null) {
            p.put("status", "1");
            p.put("done", String.valueOf(System.currentTimeMillis()));
        }
        return new JSONObject().put("ID", p.get("ID")).put("MyAmount", share.get("money")).put("LandingPage", "");
    }

    private static JSONObject history(Req r) throws Exception {
        Map<String, String> u = user(r);
        Map<String, String> p = packet(r.p("ID"));
        List<Map<String, String>> taken = new ArrayList<Map<String, String>>();
        long takenMoney = 0;
        Map<String, String> best = null;
        String mine = "";
        for (Map<String, String> s : Store.all("rpshares", "packetId", p.get("ID"))) {
            if (s.get("taker").isEmpty()) continue;
            taken.add(s);
            takenMoney += cents(s.get("money"));
            if (best == null || cents(s.get("money")) > cents(best.get("money"))) best = s;
            if (s.get("taker").equals(u.get("userId"))) mine = s.get("money");
        }
        JSONObject stats = new JSONObject().put("Taken", taken.size()).put("Total", Integer.parseInt(p.get("count")))
                .put("Amount", p.get("amount")).put("TakenAmount", money(takenMoney)).put("MyAmount", mine).put("TimeLength", timeLength(p));
        JSONObject info = new JSONObject().put("ID", p.get("ID")).put("Message", p.get("message")).put("SenderDuid", p.get("sender"))
                .put("ReceiverDuid", p.get("recipient")).put("SenderNickname", p.get("senderName"))
                .put("SenderAvatar", p.get("senderAvatar")).put("Type", p.get("type")).put("Statistics", stats);
        int offset = Math.max(0, Store.parse(r.p("Offset")));
        int length = Store.parse(r.p("Length"));
        JSONArray list = new JSONArray();
        for (Map<String, String> s : taken.subList(Math.min(offset, taken.size()), Math.min(taken.size(), offset + length))) {
            list.put(new JSONObject().put("UserId", s.get("taker")).put("Nickname", s.get("takerName")).put("Money", s.get("money"))
                    .put("DateTime", s.get("date")).put("Avatar", s.get("takerAvatar"))
                    .put("IsMaxAmount", p.get("status").equals("1") && taken.size() > 1 && s == best));
        }
        return new JSONObject().put("Status", Integer.parseInt(p.get("status"))).put("Info", info)
                .put("RecipientsGroup", new JSONObject().put("Offset", offset).put("Length", list.length()).put("List", list));
    }

    /** How long the packet took to be emptied, e.g. "2分钟"; "" until it is. */
    private static String timeLength(Map<String, String> p) {
        if (p.get("done").isEmpty()) return "";
        long seconds = (Long.parseLong(p.get("done")) - Long.parseLong(p.get("time"))) / 1000;
        return seconds < 60 ? seconds + "秒" : seconds < 3600 ? seconds / 60 + "分钟" : seconds / 3600 + "小时";
    }

    private static JSONObject received(Req r) throws Exception {
        Map<String, String> u = user(r);
        List<Map<String, String>> mine = Store.all("rpshares", "taker", u.get("userId"));
        Collections.reverse(mine);
        long total = 0;
        int luckiest = 0;
        JSONArray rows = new JSONArray();
        for (Map<String, String> s : mine) {
            Map<String, String> p = packet(s.get("packetId"));
            total += cents(s.get("money"));
            boolean best = p.get("status").equals("1") && Integer.parseInt(p.get("count")) > 1;
            for (Map<String, String> other : Store.all("rpshares", "packetId", p.get("ID"))) {
                best &= cents(other.get("money")) <= cents(s.get("money"));
            }
            if (best) luckiest++;
            rows.put(new JSONObject().put("Avatar", p.get("senderAvatar")).put("Nickname", p.get("senderName")).put("Money", s.get("money"))
                    .put("DateTime", s.get("date")).put("ProductName", p.get("message")).put("Type", p.get("type")));
        }
        return page(r, rows).put("TotalAmount", money(total)).put("MaxRedpacketCount", luckiest);
    }

    private static JSONObject sent(Req r) throws Exception {
        List<Map<String, String>> mine = Store.all("rppackets", "sender", user(r).get("userId"));
        Collections.reverse(mine);
        long total = 0;
        JSONArray rows = new JSONArray();
        for (Map<String, String> p : mine) {
            packet(p.get("ID"));
            total += cents(p.get("amount"));
            int taken = Store.all("rpshares", "packetId", p.get("ID")).size() - Store.all("rpshares", "packetId", p.get("ID"), "taker", "").size();
            rows.put(new JSONObject().put("Type", p.get("type")).put("Money", p.get("amount")).put("DateTime", p.get("date"))
                    .put("TotalCount", Integer.parseInt(p.get("count"))).put("TakenCount", taken).put("ProductName", p.get("message")));
        }
        return page(r, rows).put("TotalAmount", money(total));
    }

    /** One page (Offset, Length) of the rows, with how many there are in all. */
    private static JSONObject page(Req r, JSONArray rows) throws Exception {
        int offset = Math.max(0, Store.parse(r.p("Offset")));
        JSONArray list = new JSONArray();
        for (int i = offset; i < rows.length() && i < offset + Store.parse(r.p("Length")); i++) list.put(rows.get(i));
        return new JSONObject().put("Offset", offset).put("Length", list.length()).put("RedpacketCount", rows.length()).put("List", list);
    }

    private static JSONObject transfer(Req r) throws Exception {
        Map<String, String> u = user(r);
        Map<String, String> id = unusedTicket(r, u, "transfer");
        long amount = cents(r.p("Amount"));
        if (r.p("Recipient").isEmpty() || r.p("Recipient").equals(u.get("userId"))) throw new Refuse("3001", "收款人无效");
        if (amount < cents(setting("TransMinMoney")) || amount > cents(setting("TransMaxMoney"))) throw new Refuse("3001", "转账金额无效");
        pay(r, u, amount, "transfer");
        id.put("used", "1");
        Map<String, String> to = account(r.p("Recipient"));
        credit(to, amount);
        String date = Store.now("yyyy-MM-dd HH:mm:ss");
        Store.table("rptransfers").add(row("ID", r.p("ID"), "sender", u.get("userId"), "recipient", to.get("userId"),
                "amount", money(amount), "message", r.p("Message"), "date", date));
        return new JSONObject().put("DateTime", date);
    }

    private static List<Map<String, String>> cards(Map<String, String> u) {
        return Store.all("rpcards", "userId", u.get("userId"));
    }

    private static Map<String, String> card(Map<String, String> u, String cardId) throws Refuse {
        Map<String, String> c = Store.first("rpcards", "userId", u.get("userId"), "cardId", cardId);
        if (c == null) throw new Refuse("2006", "银行卡不存在");
        return c;
    }

    /** The bank a card number belongs to, by its first six digits. */
    private static Map<String, String> bank(String cardNo) throws Refuse {
        Map<String, String> bank = cardNo.length() < 6 ? null : Store.first("rpbanks", "bin", cardNo.substring(0, 6));
        if (bank == null) throw new Refuse("2001", "暂不支持该银行卡");
        return bank;
    }

    private static JSONArray places(List<Map<String, String>> rows, String no, String name) throws Exception {
        JSONArray out = new JSONArray();
        List<String> seen = new ArrayList<String>();
        for (Map<String, String> row : rows) {
            if (seen.contains(row.get(no))) continue;
            seen.add(row.get(no));
            out.put(new JSONObject().put(name, row.get(name)).put(no, row.get(no)));
        }
        return out;
    }

    /** Sends an SMS code to the phone for the purpose; answers the row (billRef, captcha and the given fields). */
    private static Map<String, String> sms(Map<String, String> u, String phone, String purpose, String... fields) throws Refuse {
        if (!phone.matches("1\\d{10}")) throw new Refuse("2007", "手机号无效");
        Map<String, String> s = row(fields);
        s.put("billRef", Store.random(20));
        s.put("captcha", String.format("%06d", RANDOM.nextInt(1000000)));
        s.put("phone", phone);
        s.put("purpose", purpose);
        s.put("userId", u.get("userId"));
        Store.table("rpsms").add(s);
        return s;
    }

    /** The SMS the request's BillRef and Captcha answer; it can be used once. */
    private static Map<String, String> verify(Map<String, String> u, String purpose, Req r) throws Refuse {
        Map<String, String> s = Store.first("rpsms", "billRef", r.p("BillRef"), "userId", u.get("userId"), "purpose", purpose);
        if (s == null || !s.get("captcha").equals(r.p("Captcha"))) throw new Refuse("2008", "验证码错误");
        Store.table("rpsms").remove(s);
        return s;
    }

    private static String order(Map<String, String> u, String amount, String channel) throws Refuse {
        if (cents(amount) <= 0) throw new Refuse("3001", "金额无效");
        String billRef = Store.random(20);
        Store.table("rprecharges").add(row("billRef", billRef, "userId", u.get("userId"), "amount", amount, "status", "unpaid", "channel", channel));
        return billRef;
    }

    private static String suffix(String number) {
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    private static long cents(String money) {
        try {
            return Math.round(Double.parseDouble(money) * 100);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(long cents) {
        return Store.money(cents / 100.0);
    }

    private static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
