/*
 * Static string and value checks, whitespace stripping, and random lowercase-alphanumeric strings.
 */
package com.ew.commonlogsdk.util;

import java.util.Random;

public final class StringUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    /** Null, "" and a numeric zero count as empty. */
    public static boolean isEmptyValue(Object value) {
        if (value instanceof Number) {
            // Any numeric type equal to zero counts as empty, such as 0L, 0.0f or -0.0. NaN does
            // not, because NaN == 0 is false.
            return ((Number) value).doubleValue() == 0;
        }
        // Only a String equal to "" matches; an empty StringBuilder is not treated as empty.
        return value == null || "".equals(value);
    }

    /** Trims a key or value read back from stored JSON; null becomes "". */
    public static String sanitize(String s) {
        return s == null ? "" : s.trim();
    }

    /** An id as read from a file or made from a hash: without whitespace or line breaks. */
    public static String formatUuid(String s) {
        // \s removes whitespace anywhere in the string, not only at the ends, so "ab cd\n" becomes
        // "abcd".
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    public static String randomString(int length) {
        // Each of the 36 symbols is drawn with equal chance. A length of 0 or less skips the loop
        // and gives "".
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
