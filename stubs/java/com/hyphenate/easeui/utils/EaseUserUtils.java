package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for EaseUI's EaseUserUtils (com.hyphenate.easeui.utils): the users the chat screens show, in memory. The
 * nick and avatar the app sets on a user are what its rows show.
 */
public class EaseUserUtils {

    private static final Map<String, EaseUser> users = new HashMap<String, EaseUser>();

    /** The user with that name, made the first time it is asked for. */
    public static synchronized EaseUser getUserInfo(String username) {
        EaseUser user = users.get(username);
        if (user == null) {
            user = new EaseUser(username);
            users.put(username, user);
        }
        return user;
    }
}
