/*
 * Looks up a card's bank and card type by matching the six characters at the given offset against
 * a fixed table. It scans the rows in order and returns the first match's label, or an empty
 * string when fewer than six characters remain or no row matches.
 */
package com.obnevia.ymi.utils;

/**
 * 按卡号前 6 位 (发卡行识别码 BIN) 识别银行卡，结果为"银行.卡种"，识别不出时为空串。
 */
public class BankCardUtils {

    private static final String[][] BANK_BINS = {
            {"622202", "中国工商银行.借记卡"},
            {"622208", "中国工商银行.借记卡"},
            {"621226", "中国工商银行.借记卡"},
            {"622848", "中国农业银行.借记卡"},
            {"622700", "中国建设银行.借记卡"},
            {"621700", "中国建设银行.借记卡"},
            {"436742", "中国建设银行.借记卡"},
            {"621661", "中国银行.借记卡"},
            {"601382", "中国银行.借记卡"},
            {"622260", "交通银行.借记卡"},
            {"622588", "招商银行.借记卡"},
            {"622188", "中国邮政储蓄银行.借记卡"},
    };

    /**
     * @param cardNumber 卡号字符
     * @param offset     卡号在数组中的起始位置
     */
    public static String getBankInfo(char[] cardNumber, int offset) {
        if (cardNumber.length - offset < 6) {
            return "";
        }
        // Only these six characters are compared and the rest of the number is ignored; for
        // "6222020200998877665" at offset 0 the key is "622202".
        String bin = new String(cardNumber, offset, 6);
        for (String[] bank : BANK_BINS) {
            if (bank[0].equals(bin)) {
                return bank[1];
            }
        }
        return "";
    }
}
