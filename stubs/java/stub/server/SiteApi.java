/*
 * Registers three HTML pages filled from seed values and two version routes that answer the first
 * versions row matching the request's platform.
 */
package stub.server;

import static stub.server.StubServer.raw;
import static stub.server.StubServer.route;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in server: the web pages the app shows (agreement, manual, invitation) and app versions (/client/version/...). */
final class SiteApi {

    static final String[] VERSION = {"version", "online", "isforce", "downloadurl"};

    private SiteApi() {
    }

    static void register() {
        raw("/client/protocol.php", r -> page("用户协议", Store.value("protocol")));
        raw("/client/usemanual.php", r -> page("使用手册", Store.value("usemanual")));
        raw("/client/share/inviteuser.php", r -> page("邀请好友", Store.value("invite")));
        route("/client/version/areadversion.php", "32591", "32590",
                r -> new JSONObject().put("version", new JSONArray().put(StubServer.object(version(r), VERSION))));
        route("/client/version/readversion.php", "32591", "32590",
                r -> new JSONObject().put("version", StubServer.object(version(r), VERSION)));
    }

    private static Map<String, String> version(Req r) throws Req.Fail {
        Map<String, String> version = Store.first("versions", "platform", r.p("platform"));
        if (version == null) throw new Req.Fail("暂无版本信息");
        return version;
    }

    /** A plain HTML page. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }
}
