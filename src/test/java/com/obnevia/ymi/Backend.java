package com.obnevia.ymi;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.redpacketsdk.utils.PasswordEncoder;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.List;
import java.util.Map;

/**
 * Test helper for the stand-in server (stub.server; TestAppContext starts it and puts its data back to the seed for
 * each test): reads its state and starts a test logged in as a seed user. The server lives in the system class loader, so it is reached by reflection and answers
 * with plain JDK types.
 */
public final class Backend {

    private Backend() {
    }

    /** A copy of a table of the server's store (e.g. "users", "orders", "notices"), rows as field maps. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> rows(String table) {
        return (List<Map<String, String>>) store("snapshot", table);
    }

    /** The server's own table, to add a row that the seed lacks. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> table(String table) {
        return (List<Map<String, String>>) store("table", table);
    }

    /** The first row of the table whose field has the value, or null. */
    public static Map<String, String> row(String table, String field, String value) {
        for (Map<String, String> row : rows(table)) {
            if (value.equals(row.get(field))) return row;
        }
        return null;
    }

    /** The balance of the user of that phone on the app's wallet. */
    public static String balance(String phonenum) {
        return row("users", "phonenum", phonenum).get("balance");
    }

    /** The balance of the chat user on the red packet wallet. */
    public static double packetBalance(String userId) {
        return Double.parseDouble(row("rpusers", "userId", userId).get("balance"));
    }

    /** Writes the seed user's session into SharedPreferences "PersonalInfo" as MineLogon does after logging in. */
    public static Map<String, String> logIn(Context context, String phonenum) {
        Map<String, String> user = row("users", "phonenum", phonenum);
        SharedPreferences.Editor editor = context.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE).edit();
        editor.putString("phonenum", user.get("phonenum"));
        editor.putString("password", PasswordEncoder.encode(user.get("pswd")));
        editor.putString("token", user.get("token"));
        editor.putString("headimg", user.get("headimg"));
        editor.putString("username", user.get("nickname"));
        editor.putString("roletype", user.get("roletype"));
        editor.putString("serviceid", (String) store("value", "seaseid"));
        editor.commit();
        return user;
    }

    /** Logs the chat user in to the chat stand-in as MineLogon does after the server's login. */
    public static void chatLogIn(String user) {
        EMClient.getInstance().login(user, "123456", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    private static Object store(String method, String... args) {
        try {
            Class<?> store = ClassLoader.getSystemClassLoader().loadClass("stub.server.Store");
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            return store.getMethod(method, types).invoke(null, (Object[]) args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
