package stub.server;

import static stub.server.StubServer.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server: the home tab's technicians and their likes (/client/tech/readtechlist.php, addlike.php). Each
 * item carries the fields of the app's TechInfo.
 */
final class HomeApi {

    private HomeApi() {
    }

    static void register() {
        route("/client/tech/readtechlist.php", "10031", "10030", r -> {
            final double lng = r.number("longitude"), lat = r.number("latitude");
            String sex = r.p("sex"), tid = r.p("tid"), techname = r.p("techname"), rule = r.p("sortrule");
            Map<String, String> viewer = r.viewer();
            final Map<Map<String, String>, Comparable<?>> key = new HashMap<Map<String, String>, Comparable<?>>();
            List<Map<String, String>> skills = new ArrayList<Map<String, String>>();
            for (Map<String, String> skill : Store.all("skills", "techmodel", "0")) {
                Map<String, String> user = Store.person(skill.get("pid"));
                if (!TechApi.shown(skill, viewer) || !tid.isEmpty() && !tid.equals(skill.get("tid")) || !techname.isEmpty() && !techname.equals(skill.get("techname"))
                        || ("0".equals(sex) || "1".equals(sex)) && !sex.equals(user.get("sex"))) {
                    continue;
                }
                skills.add(skill);
                if ("1".equals(rule)) {
                    key.put(skill, -Store.all("likes", "ptid", skill.get("ptid")).size());
                } else if ("2".equals(rule)) {
                    String last = "";
                    for (Map<String, String> order : Store.all("orders", "ptid", skill.get("ptid"))) {
                        if (Store.parse(order.get("ordertime")) > Store.parse(last)) last = order.get("ordertime");
                    }
                    key.put(skill, -Store.parse(last));
                } else if ("3".equals(rule)) {
                    key.put(skill, skill.get("publishdate") + skill.get("publishtime"));
                } else {
                    key.put(skill, km(user, lng, lat));
                }
            }
            Collections.sort(skills, new Comparator<Map<String, String>>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public int compare(Map<String, String> a, Map<String, String> b) {
                    int c = ((Comparable) key.get(a)).compareTo(key.get(b));
                    return "3".equals(rule) ? -c : c;
                }
            });
            JSONArray items = new JSONArray();
            for (Map<String, String> skill : Store.page(skills, r.p("page"), Math.max(1, Store.parse(r.p("limit"))))) {
                Map<String, String> user = Store.person(skill.get("pid"));
                String birth = user.get("age");
                items.put(new JSONObject().put("ptid", skill.get("ptid")).put("pid", user.get("pid"))
                        .put("phonenum", user.get("phonenum")).put("nickename", user.get("nickname"))
                        .put("age", birth.length() < 4 ? "" : String.valueOf(Store.parse(Store.now("yyyy")) - Store.parse(birth.substring(0, 4))))
                        .put("sex", user.get("sex")).put("techname", skill.get("techname"))
                        .put("like", String.valueOf(Store.all("likes", "ptid", skill.get("ptid")).size()))
                        .put("temperature", skill.get("times")).put("constellation", "")
                        .put("vocation", String.format(java.util.Locale.US, "%.1f", km(user, lng, lat)))
                        .put("price", skill.get("techprice")).put("longitude", user.get("longitude"))
                        .put("latitude", user.get("latitude")).put("techimgUrl", skill.get("techphotourl"))
                        .put("techvideoUrl", skill.get("techvideourl")).put("techmusicUrl", skill.get("techmusicurl"))
                        .put("islike", liked(viewer, skill) ? "1" : "0"));
            }
            return new JSONObject().put("techArr", items);
        });
        route("/client/tech/addlike.php", "10041", "10040", r -> {
            Map<String, String> user = r.user();
            Map<String, String> skill = Store.first("skills", "ptid", r.p("ptid"));
            if (skill == null) throw new Req.Fail("技能不存在");
            if ("1".equals(r.p("status"))) {
                Store.table("likes").removeAll(Store.all("likes", "pid", user.get("pid"), "ptid", r.p("ptid")));
            } else if (!liked(user, skill)) {
                Store.table("likes").add(Store.row("pid", user.get("pid"), "ptid", r.p("ptid")));
            }
            return new JSONObject().put("like", String.valueOf(Store.all("likes", "ptid", r.p("ptid")).size()));
        });
    }

    private static boolean liked(Map<String, String> user, Map<String, String> skill) {
        return user != null && Store.first("likes", "pid", user.get("pid"), "ptid", skill.get("ptid")) != null;
    }

    /** The technician's distance in km from the asking point (a far one when the technician's position is unknown). */
    private static double km(Map<String, String> user, double lng, double lat) {
        return user.get("longitude").isEmpty() ? 99999 : TechApi.km(lng, lat, Double.parseDouble(user.get("longitude")),
                Double.parseDouble(user.get("latitude")));
    }
}
