package com.hyphenate.easeui.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for EaseUI's EaseAtMessageHelper (com.hyphenate.easeui.model): the groups in which someone mentioned the
 * logged-in user. No group exists on this host (see EMGroupManager), so none is added.
 */
public class EaseAtMessageHelper {

    private static final EaseAtMessageHelper instance = new EaseAtMessageHelper();

    private final Set<String> atMeGroups = new HashSet<String>();

    public static EaseAtMessageHelper get() {
        return instance;
    }

    public synchronized void removeAtMeGroup(String groupId) {
        atMeGroups.remove(groupId);
    }
}
