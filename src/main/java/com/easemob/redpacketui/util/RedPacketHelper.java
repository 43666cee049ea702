package com.easemob.redpacketui.util;

/**
 * Paging of the record lists, which load twelve rows at a time.
 */
public class RedPacketHelper {

    private static final int PAGE_SIZE = 12;
    private static RedPacketHelper instance;

    public static synchronized RedPacketHelper getInstance() {
        if (instance == null) {
            instance = new RedPacketHelper();
        }
        return instance;
    }

    /** How many pages a list of that many rows has: 25 rows give 3 pages. */
    public int getPageCount(int total) {
        return (total + PAGE_SIZE - 1) / PAGE_SIZE;
    }
}
