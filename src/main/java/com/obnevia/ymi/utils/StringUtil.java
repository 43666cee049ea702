/*
 * Checks a string for null or zero length; whitespace counts as content.
 */
package com.obnevia.ymi.utils;

/**
 * 字符串工具。
 */
public class StringUtil {

    /** null 或长度为 0。 */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
