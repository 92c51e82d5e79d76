/*
 * Stand-in for the network framework's string helpers (com.huawei.hms.framework.common): a
 * substring that never throws; a null text or a start out of range gives "".
 */
package com.huawei.hms.framework.common;

public final class StringUtils {
    private StringUtils() {
    }

    public static String substring(String text, int start) {
        if (text == null || start < 0 || start > text.length()) {
            return "";
        }
        return text.substring(start);
    }
}
