package com.easemob.redpacketui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks and shows the card holder's details (phone, ID card and bank card numbers) and the
 * server's times.
 */
public class MoneyFormatter {

    /** "13800000001" gives "138****0001"; shorter numbers are shown as they are. */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 15 digits, or 17 digits and a digit or X. */
    public static boolean isValidIdCard(String idCard) {
        return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /** 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** The card's issuer prefix (its first six digits). */
    public static String getBankType(String cardNo) {
        return cardNo.length() > 6 ? cardNo.substring(0, 6) : cardNo;
    }

    /** The last four digits after a mask: "6222020200112233445" gives "**** 3445". */
    public static String formatBankCardNo(String cardNo) {
        if (cardNo == null || cardNo.length() <= 4) {
            return cardNo;
        }
        return "**** " + cardNo.substring(cardNo.length() - 4);
    }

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
