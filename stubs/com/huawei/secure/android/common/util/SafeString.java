/*
 * Stand-in for the secure common library (com.huawei.secure.android.common.util): a substring
 * that never throws; a null text or a range out of bounds gives "".
 */
package com.huawei.secure.android.common.util;

public final class SafeString {
    private SafeString() {
    }

    public static String substring(String text, int start, int end) {
        if (text == null || start < 0 || end > text.length() || start > end) {
            return "";
        }
        return text.substring(start, end);
    }
}
