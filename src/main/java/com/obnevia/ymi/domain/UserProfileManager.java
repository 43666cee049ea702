package com.obnevia.ymi.domain;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseUserUtils;

/**
 * The logged-in user's own nick and head image as the chat screens show them on the user's messages.
 */
public class UserProfileManager {

    public void setCurrentUserNick(String nick) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user != null) {
            EaseUserUtils.getUserInfo(user).setNick(nick);
        }
    }

    public void setCurrentUserAvatar(String avatar) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user != null) {
            EaseUserUtils.getUserInfo(user).setAvatar(avatar);
        }
    }
}
