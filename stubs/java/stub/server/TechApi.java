/*
 * Registers the technician routes, which read and change the users, skills, photos, ratings,
 * follows and reports tables of Store while StubServer holds the Store lock for each request.
 * Skills reach any listing only through shown: a visible value of "2" admits every viewer, and any
 * other value must equal the viewer's sex, so search results and skill lists depend on who asks.
 * The map route keeps skills of the requested tid whose owners have positionpublic "1" and lie
 * within 20 km of the given point, measured by km. Ratings come back in reversed table order, and
 * the rating route pages them by the offset in lastrecordid. New rows go through Store.insert,
 * which sets the id to one more than the largest numeric id in the table. Following and
 * unfollowing share one handler on two paths, and a new follow is refused once the user's follows
 * reach the seed's maxfocus value.
 */
package stub.server;

import static stub.server.StubServer.array;
import static stub.server.StubServer.raw;
import static stub.server.StubServer.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in server: technicians, their skills, photos and ratings, follows, reports (/client/tech/..., focus). */
final class TechApi {

    static final String[] PERSON = {"easeid", "pid", "headimg", "nickname", "sex", "age", "identification", "student",
            "city", "area"};
    static final String[] PROFILE = {"phonenum", "pid", "nickname", "headimg", "declare", "userinfopublic", "age", "sex",
            "vocation", "city", "area", "identification", "student", "interest"};
    static final String[] SKILL = {"ptid", "techmodel", "techname", "techprice", "techlabel", "techphotourl", "times",
            "phonenum", "beginprice"};
    static final String[] RATING = {"nickname", "headimg", "score", "commentcontent", "commentdate", "commenttime",
            "anonymous"};
    /** techmodel of each skill list: paid skills, auctions, guesses. */
    static final String[][] LISTS = {{"techlistArr", "0"}, {"auctionlistArr", "1"}, {"guesslistArr", "2"}};

    private TechApi() {
    }

    static void register() {
        route("/client/tech/readtech.php", "11101", "11100",
                r -> new JSONObject().put("techArr", array(Store.table("categories"), "technames")));
        route("/client/tech/search.php", "20501", "20500", r -> {
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            Map<String, String> viewer = r.viewer();
            for (Map<String, String> user : Store.table("users")) {
                boolean match = user.get("nickname").contains(r.p("content"));
                for (Map<String, String> skill : visibleSkills(user.get("pid"), null, viewer)) {
                    match |= skill.get("techname").contains(r.p("content"));
                }
                if (match && !visibleSkills(user.get("pid"), null, viewer).isEmpty()) found.add(user);
            }
            return new JSONObject().put("perArr", array(Store.page(found, r.p("page"), Store.parse(r.p("limit"))), PERSON));
        });
        route("/client/tech/readmap.php", "10021", "1", r -> {
            double lng = r.number("longitude"), lat = r.number("latitude");
            JSONArray near = new JSONArray();
            for (Map<String, String> skill : Store.all("skills", "tid", r.p("tid"))) {
                Map<String, String> user = Store.person(skill.get("pid"));
                if (!shown(skill, r.viewer()) || !"1".equals(user.get("positionpublic")) || user.get("longitude").isEmpty()
                        || km(lng, lat, Double.parseDouble(user.get("longitude")), Double.parseDouble(user.get("latitude"))) > 20) {
                    continue;
                }
                near.put(StubServer.object(user, "latitude", "longitude", "headimg", "pid", "phonenum", "sex", "nickname", "age")
                        .put("techname", skill.get("techname")).put("ptid", skill.get("ptid"))
                        .put("times", skill.get("times")).put("techprice", skill.get("techprice")));
            }
            return new JSONObject().put("perArr", near);
        });
        route("/client/tech/areadpaidtechdetail.php", "20001", "20000", r -> {
            Map<String, String> skill = Store.first("skills", "ptid", r.p("ptid"), "pid", r.p("pid"));
            if (skill == null) throw new Req.Fail("技能不存在");
            Map<String, String> user = Store.person(r.p("pid"));
            Map<String, String> viewer = r.viewer();
            List<Map<String, String>> photos = Store.all("photos", "pid", user.get("pid"));
            JSONObject person = StubServer.object(user, "phonenum", "nickname", "headimg", "age", "sex", "longitude",
                    "latitude", "city", "area")
                    .put("photo", photos.isEmpty() ? "" : photos.get(0).get("photourl"))
                    .put("isfocus", viewer != null && Store.first("follows", "pid", viewer.get("pid"), "fpid", user.get("pid")) != null ? "1" : "0");
            List<Map<String, String>> ratings = ratings(skill.get("ptid"), "");
            JSONObject data = new JSONObject().put("perArr", new JSONArray().put(person))
                    .put("techArr", array(Collections.singletonList(skill), "techname", "times", "techprice", "techlabel",
                            "techphotourl", "spantime", "techvideourl", "techmusicurl", "shareable"))
                    .put("photoArr", array(photos, "photourl"))
                    .put("ratingArr", ratingArray(ratings.subList(0, Math.min(3, ratings.size()))))
                    .put("accountArr", array(Collections.singletonList(user), "easeid"));
            for (String[] list : LISTS) data.put(list[0], skillArray(user, skill.get("ptid"), list[1], viewer));
            return data;
        });
        route("/client/tech/areadrating.php", "80001", "80000", r -> {
            List<Map<String, String>> ratings = ratings(r.p("ptid"), r.p("pid"));
            int from = Math.min(ratings.size(), Store.parse(r.p("lastrecordid")));
            int limit = Math.max(1, Store.parse(r.p("limit")));
            return new JSONObject().put("ratingArr", ratingArray(ratings.subList(from, Math.min(ratings.size(), from + limit))));
        });
        route("/client/tech/awriterating.php", "50011", "50010", r -> {
            Map<String, String> rater = r.user();
            Map<String, String> owner = Store.first("users", "phonenum", r.p("phonenum"));
            Map<String, String> skill = owner == null ? null
                    : Store.first("skills", "pid", owner.get("pid"), "techname", r.p("techname"));
            if (skill == null) throw new Req.Fail("技能不存在");
            rate(skill, rater, "", r.p("score"), r.p("commentcontent"), "0");
            return null;
        });
        route("/client/user/areadpersonalinfobyeaseid.php", "40011", "20000", r -> {
            Map<String, String> user = Store.first("users", "easeid", r.p("easeid"));
            if (user == null) throw new Req.Fail("用户不存在");
            JSONObject data = new JSONObject().put("perArr", array(Collections.singletonList(user), PROFILE));
            for (String[] list : LISTS) data.put(list[0], skillArray(user, null, list[1], r.viewer()));
            return data;
        });
        StubServer.Api follow = r -> {
            Map<String, String> user = r.user();
            Map<String, String> followed = Store.person(r.p("pid"));
            Map<String, String> row = Store.first("follows", "pid", user.get("pid"), "fpid", r.p("pid"));
            if ("1".equals(r.p("status"))) {
                Store.table("follows").remove(row);
            } else if (row == null) {
                if (followed == null || followed == user) throw new Req.Fail("不能关注该用户");
                if (Store.all("follows", "pid", user.get("pid")).size() >= Store.parse(Store.value("maxfocus"))) {
                    throw new Req.Fail("关注人数已达上限");
                }
                Store.table("follows").add(Store.row("pid", user.get("pid"), "fpid", r.p("pid")));
            }
            return null;
        };
        route("/client/user/aaddfocus.php", "22011", "22010", follow);
        route("/client/user/addfocus.php", "22011", "22010", follow);
        route("/client/user/myfocus.php", "20601", "20600", r -> {
            List<Map<String, String>> followed = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : Store.all("follows", "pid", r.user().get("pid"))) {
                followed.add(0, Store.person(row.get("fpid")));
            }
            return new JSONObject().put("perArr", array(Store.page(followed, r.p("page"), Store.parse(r.p("limit"))), PERSON));
        });
        route("/client/user/reportuser.php", "30031", "30030", r -> {
            Map<String, String> user = r.user();
            if (Store.first("skills", "ptid", r.p("ptid")) == null) throw new Req.Fail("技能不存在");
            Store.insert("reports", "reportid", Store.row("pid", user.get("pid"), "ptid", r.p("ptid"),
                    "techmodel", r.p("techmodel"), "reportcontent", r.p("reportcontent"), "time", Store.now("yyyy-MM-dd HH:mm:ss")));
            return null;
        });
        route("/client/tech/awritetech.php", "31111", "31110", r -> {
            // publishes a skill (no ptid) or changes one of the user's own; the platform then reviews it (checkit "0")
            Map<String, String> user = r.user();
            if (r.p("techname").isEmpty() || Store.parse(r.p("techprice")) <= 0) throw new Req.Fail("请填写技能和价格");
            Map<String, String> skill = Store.first("skills", "ptid", r.p("ptid"), "pid", user.get("pid"));
            if (skill == null) {
                skill = Store.insert("skills", "ptid", Store.row("pid", user.get("pid"), "times", "0", "spantime", "1",
                        "techphotourl", "", "techvideourl", "", "techmusicurl", "", "techvphotourl", "",
                        "shareable", user.get("shareable"), "visible", user.get("visible")));
            }
            for (String field : new String[] {"tid", "techname", "techmodel", "techlabel", "techprice"}) skill.put(field, r.p(field));
            String photo = r.save("techphoto");
            if (!photo.isEmpty()) skill.put("techphotourl", photo);
            skill.put("checkit", "0");
            skill.put("publishdate", Store.now("yyyy-MM-dd"));
            skill.put("publishtime", Store.now("HH:mm:ss"));
            return null;
        });
        raw("/client/share/sharetech.php", r -> {
            Map<String, String> skill = Store.first("skills", "ptid", r.p("ptid"));
            if (skill == null || "0".equals(skill.get("shareable"))) return SiteApi.page("YMI", "该技能不存在或不可分享");
            Map<String, String> user = Store.person(skill.get("pid"));
            return SiteApi.page(user.get("nickname") + " · " + skill.get("techname"), "<img src=\"" + skill.get("techphotourl")
                    + "\" width=\"200\"><p>" + skill.get("techprice") + "元/小时，接单" + skill.get("times") + "次</p>");
        });
    }

    /**
     * Whether a list shows the skill to the viewer (null: none known). Its visible, copied from the owner's settings,
     * is "2" for everyone, "1" for boys and "0" for girls (the viewer's sex).
     */
    static boolean shown(Map<String, String> skill, Map<String, String> viewer) {
        return "2".equals(skill.get("visible")) || viewer != null && viewer.get("sex").equals(skill.get("visible"));
    }

    /** The user's skills of one techmodel (null: any) that the viewer may see. */
    static List<Map<String, String>> visibleSkills(String pid, String techmodel, Map<String, String> viewer) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> skill : techmodel == null ? Store.all("skills", "pid", pid)
                : Store.all("skills", "pid", pid, "techmodel", techmodel)) {
            if (shown(skill, viewer)) out.add(skill);
        }
        return out;
    }

    private static JSONArray skillArray(Map<String, String> user, String leaveOut, String techmodel,
            Map<String, String> viewer) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> skill : visibleSkills(user.get("pid"), techmodel, viewer)) {
            if (!skill.get("ptid").equals(leaveOut)) out.put(StubServer.object(skill, SKILL).put("phonenum", user.get("phonenum")));
        }
        return out;
    }

    /** A skill's ratings (or, with no ptid, all of a person's), newest first. */
    static List<Map<String, String>> ratings(String ptid, String pid) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>(
                ptid.isEmpty() ? Store.all("ratings", "pid", pid) : Store.all("ratings", "ptid", ptid));
        Collections.reverse(out);
        return out;
    }

    private static JSONArray ratingArray(List<Map<String, String>> ratings) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> rating : ratings) {
            Map<String, String> rater = Store.person(rating.get("fromid"));
            out.put(StubServer.object(rating, RATING).put("nickname", rater.get("nickname")).put("headimg", rater.get("headimg")));
        }
        return out;
    }

    /** Adds a rating of the skill by the rater. */
    static void rate(Map<String, String> skill, Map<String, String> rater, String oid, String score, String content,
            String anonymous) {
        Store.insert("ratings", "rid", Store.row("oid", oid, "ptid", skill.get("ptid"), "pid", skill.get("pid"),
                "fromid", rater.get("pid"), "score", score, "commentcontent", content, "commentdate", Store.now("yyyy-MM-dd"),
                "commenttime", Store.now("HH:mm:ss"), "anonymous", anonymous));
    }

    /** Distance in km between two points (longitude, latitude in degrees). */
    static double km(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
