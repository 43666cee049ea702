/*
 * Checks mobile numbers, passwords and 18-character ID numbers with precompiled patterns; null
 * input always fails.
 */
package com.obnevia.ymi.util;

import java.util.regex.Pattern;

/**
 * 手机号、密码和身份证号的校验。
 */
public class Validator {

    /** 11 位，以 1 开头，第二位 3-9。 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 6-12 位字母或数字。 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,12}$");

    /**
     * Seventeen digits, then a digit or an X in either case; the pattern ensures the loop below
     * only reads digits.
     */
    private static final Pattern ID_NUMBER = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 18 位身份证号：前 17 位加权求和模 11 得到第 18 位校验码。
     */
    public static boolean validateIdNumber(String idNumber) {
        if (idNumber == null || !ID_NUMBER.matcher(idNumber).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each digit is multiplied by the ID_WEIGHTS entry for its position.
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder indexes the check-code string, so remainder 0 requires 1 and remainder 2
        // requires X. A lowercase x is upper-cased before the comparison.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17));
    }
}
