package com.easemob.redpacketui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows the server's times in the lists.
 */
public class AmountFormatter {

    /** "2024-05-20 13:14:00" gives "05-20 13:14"; any other text is shown as it is. */
    public static String formatTime(String dateTime) {
        try {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime));
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
    }
}
