package stub.server;

import static stub.server.StubServer.array;
import static stub.server.StubServer.route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in server: notices (/client/jpush/...). msgtype 0 system and 1 activity notices go to everyone (pid ""),
 * msgtype 2 order notices to one user (OrderApi adds one on each change of an order).
 */
final class NoticeApi {

    static final String[] KINDS = {"system", "activity", "order"};

    private NoticeApi() {
    }

    static void register() {
        route("/client/jpush/ajpushlist.php", "71001", "71000", r -> {
            Map<String, String> user = r.user();
            JSONObject data = new JSONObject();
            for (int kind = 0; kind < KINDS.length; kind++) {
                List<Map<String, String>> notices = notices(user, kind);
                if (notices.isEmpty()) {
                    data.put(KINDS[kind], "");
                    continue;
                }
                JSONObject latest = StubServer.object(notices.get(0), "content", "pushtime");
                if (kind == 2) latest.put("countorder", String.valueOf(Store.all("notices", "pid", user.get("pid"), "msgtype", "2", "isread", "0").size()));
                data.put(KINDS[kind], latest);
            }
            return data;
        });
        route("/client/jpush/ajpushdetail.php", "72001", "72000", r -> {
            int kind = Store.parse(r.p("msgtype"));
            if (kind < 0 || kind >= KINDS.length) throw new Req.Fail("消息类型不正确");
            List<Map<String, String>> page = Store.page(notices(r.user(), kind), r.p("page"), Math.max(1, Store.parse(r.p("limit"))));
            return new JSONObject().put(KINDS[kind], array(page, "pushid", "title", "content", "pushtime", "pushurl", "isread",
                    "techphotourl", "oid"));
        });
        route("/client/jpush/areadjpush.php", "73001", "73000", r -> {
            own(r).put("isread", "1");
            return null;
        });
        route("/client/jpush/adeljpush.php", "74001", "74000", r -> {
            Store.table("notices").remove(own(r));
            return null;
        });
    }

    /** The notices of one kind the user sees, newest first. */
    private static List<Map<String, String>> notices(Map<String, String> user, int kind) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> notice : Store.all("notices", "msgtype", String.valueOf(kind))) {
            if (notice.get("pid").isEmpty() || notice.get("pid").equals(user.get("pid"))) out.add(0, notice);
        }
        return out;
    }

    private static Map<String, String> own(Req r) throws Req.Fail {
        Map<String, String> notice = Store.first("notices", "pushid", r.p("pushid"), "pid", r.user().get("pid"));
        if (notice == null) throw new Req.Fail("消息不存在");
        return notice;
    }
}
