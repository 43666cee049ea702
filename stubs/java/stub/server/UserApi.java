package stub.server;

import static stub.server.StubServer.array;
import static stub.server.StubServer.route;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/** Stand-in server: accounts (/client/user/..., /client/amessage.php). */
final class UserApi {

    private UserApi() {
    }

    static void register() {
        route("/client/user/alogin.php", "70011", "70010", r -> {
            Map<String, String> user = Store.first("users", "phonenum", r.p("phonenum"));
            if (user == null || !user.get("pswd").equals(r.p("pswd"))) throw new Req.Fail("账号或密码错误");
            user.put("jiguangid", r.p("jiguangid"));
            return new JSONObject()
                    .put("accidArr", array(Collections.singletonList(user), "phonenum", "token", "easeid", "easepswd"))
                    .put("perArr", array(Collections.singletonList(user), "headimg", "nickname", "roletype"))
                    .put("seaseid", Store.value("seaseid"));
        });
    }
}
