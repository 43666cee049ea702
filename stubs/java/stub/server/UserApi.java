package stub.server;

import static stub.server.StubServer.array;
import static stub.server.StubServer.route;
import static stub.server.StubServer.top;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in server: accounts, SMS codes, own profile and photos, identity records, settings (/client/user/...). */
final class UserApi {

    static final String[] OWN = {"phonenum", "nickname", "headimg", "declare", "sex", "age", "vocation", "interest",
            "identification", "student", "longitude", "latitude", "city", "area"};
    static final String[] SETTINGS = {"userinfopublic", "positionpublic", "acceptorder", "shareable", "visible",
            "longitude", "latitude", "city", "area"};
    static final String[] OWN_SKILL = {"tid", "ptid", "techname", "techmodel", "techlabel", "techphotourl", "techprice",
            "publishdate", "publishtime", "times", "spantime", "shareable", "visible", "techmusicurl", "techvideourl",
            "techvphotourl", "checkit"};
    static final String[] QUAL = {"checkit", "name", "sex", "idnum", "idphoto", "stphoto", "time"};

    private UserApi() {
    }

    static void register() {
        route("/client/user/alogin.php", "70011", "70010", r -> {
            Map<String, String> user = Store.first("users", "phonenum", r.p("phonenum"));
            if (user == null || !user.get("pswd").equals(r.p("pswd"))) throw new Req.Fail("账号或密码错误");
            // a new session: the token of another device stops working
            user.put("token", Store.random(24));
            user.put("jiguangid", r.p("jiguangid"));
            return new JSONObject()
                    .put("accidArr", array(Collections.singletonList(user), "phonenum", "token", "easeid", "easepswd"))
                    .put("perArr", array(Collections.singletonList(user), "headimg", "nickname", "roletype"))
                    .put("seaseid", Store.value("seaseid"));
        });
        route("/client/amessage.php", "20211", "20210", r -> {
            if (!r.p("phonenum").matches("1\\d{10}")) throw new Req.Fail("手机号码不正确");
            Map<String, String> sms = Store.first("sms", "phonenum", r.p("phonenum"));
            if (sms == null) {
                sms = Store.row("phonenum", r.p("phonenum"), "code", String.valueOf(100000 + (int) (Math.random() * 900000)));
                Store.table("sms").add(sms);
            }
            return top("validatecode", sms.get("code"));
        });
        route("/client/user/aregister.php", "40011", "40010", r -> {
            if (Store.first("users", "phonenum", r.p("phonenum")) != null) throw new Req.Fail("账号已存在");
            Map<String, String> user = Store.row("phonenum", r.p("phonenum"), "pswd", r.p("pswd"), "token", Store.random(24),
                    "easeid", "ymi" + r.p("phonenum"), "easepswd", Store.random(8), "nickname", "", "headimg", "",
                    "roletype", "0", "sex", r.p("sex"), "age", "", "declare", "", "vocation", "", "interest", "",
                    "identification", "0", "student", "0", "city", "", "area", "", "longitude", "", "latitude", "",
                    "balance", "0.00", "income", "0.00", "paypswd", "", "truename", "", "userinfopublic", "1",
                    "positionpublic", "1", "acceptorder", "1", "shareable", "1", "visible", "2", "imei", r.p("imei"),
                    "cid", r.p("cid"), "jiguangid", r.p("jiguangid"));
            Store.insert("users", "pid", user);
            return array(Collections.singletonList(user), "phonenum", "token", "easeid", "easepswd");
        });
        route("/client/user/afindpassword.php", "60111", "60110", r -> {
            Map<String, String> user = Store.first("users", "phonenum", r.p("phonenum"));
            if (user == null) throw new Req.Fail("账号不存在");
            Map<String, String> sms = Store.first("sms", "phonenum", r.p("phonenum"));
            if (sms == null || !sms.get("code").equals(r.p("code"))) throw new Req.Fail("验证码不正确");
            Store.table("sms").remove(sms);
            user.put("pswd", r.p("pswd"));
            return null;
        });
        route("/client/user/achangepassword.php", "30021", "30020", r -> {
            Map<String, String> user = r.user();
            if (!user.get("pswd").equals(r.p("oldpswd"))) throw new Req.Fail("原密码错误");
            user.put("pswd", r.p("newpswd"));
            return null;
        });
        route("/client/user/abindphone.php", "20021", "20020", r -> {
            Map<String, String> user = r.user();
            if (!user.get("pswd").equals(r.p("pswd"))) throw new Req.Fail("密码错误");
            if (Store.first("users", "phonenum", r.p("newphonenum")) != null) throw new Req.Fail("该手机号已被绑定");
            user.put("phonenum", r.p("newphonenum"));
            return top("newphonenum", user.get("phonenum"), "pswd", user.get("pswd"));
        });
        route("/client/user/alogout.php", "67111", "67110", r -> {
            r.user().put("token", "");
            return null;
        });
        route("/client/user/areadowninfo.php", "30001", "30000", r -> {
            Map<String, String> user = r.user();
            return new JSONObject().put("perArr", array(Collections.singletonList(user), OWN))
                    .put("photoArr", array(Store.all("photos", "pid", user.get("pid")), "photourl"))
                    .put("techlistArr", array(Store.all("skills", "pid", user.get("pid")), OWN_SKILL));
        });
        route("/client/user/aupdateuserinfo.php", "30111", "30110", r -> {
            Map<String, String> user = r.user();
            for (String field : new String[] {"nickname", "declare", "age", "sex", "vocation", "interest"}) {
                if (r.params.containsKey(field)) user.put(field, r.p(field));
            }
            String head = r.save("headimg");
            if (!head.isEmpty()) user.put("headimg", head);
            for (int i = 0; i < 10; i++) {
                String photo = r.save("photo" + i);
                if (!photo.isEmpty()) Store.table("photos").add(Store.row("pid", user.get("pid"), "photourl", photo));
            }
            return null;
        });
        route("/client/user/adelphoto.php", "21111", "21110", r -> {
            Map<String, String> photo = Store.first("photos", "pid", r.user().get("pid"), "photourl", r.p("photourl"));
            if (photo == null) throw new Req.Fail("照片不存在");
            Store.table("photos").remove(photo);
            return null;
        });
        route("/client/user/areadqualifyinfo.php", "70001", "70000", r -> {
            Map<String, String> qual = Store.first("quals", "pid", r.user().get("pid"));
            // "3": nothing submitted yet
            return new JSONObject().put("qualArr", new JSONArray().put(qual == null
                    ? StubServer.object(Store.row("checkit", "3"), QUAL) : StubServer.object(qual, QUAL)));
        });
        route("/client/user/awritequalifyinfo.php", "30111", "30110", r -> {
            Map<String, String> user = r.user();
            Map<String, String> qual = Store.first("quals", "pid", user.get("pid"));
            if (qual == null) Store.table("quals").add(qual = Store.row("pid", user.get("pid")));
            qual.put("checkit", "0"); // waits for the platform's review
            qual.put("name", r.p("name"));
            qual.put("sex", r.p("sex"));
            qual.put("idnum", r.p("idnum"));
            qual.put("idphoto", r.save("idphoto"));
            qual.put("stphoto", r.save("stphoto"));
            qual.put("time", Store.now("yyyy-MM-dd"));
            return null;
        });
        route("/client/user/areadsetting.php", "30231", "30230",
                r -> new JSONObject().put("setArr", array(Collections.singletonList(r.user()), SETTINGS)));
        route("/client/user/asavesetting.php", "30211", "30210", r -> {
            Map<String, String> user = r.user();
            for (String field : SETTINGS) {
                if (r.params.containsKey(field)) user.put(field, r.p(field));
            }
            // a technician's skills follow the shareable / visible switches
            List<Map<String, String>> skills = Store.all("skills", "pid", user.get("pid"));
            for (Map<String, String> skill : skills) {
                skill.put("shareable", user.get("shareable"));
                skill.put("visible", user.get("visible"));
            }
            return null;
        });
        route("/client/user/feedback.php", "66111", "66110", r -> {
            Store.insert("feedback", "fid", Store.row("pid", r.user().get("pid"), "content", r.p("content"),
                    "time", Store.now("yyyy-MM-dd HH:mm:ss")));
            return null;
        });
    }
}
