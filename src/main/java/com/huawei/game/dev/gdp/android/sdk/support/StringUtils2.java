/*
 * Null-tolerant string helpers: isEmpty and toSafeString treat null as empty, strip and sanitize
 * pass null through, and formatNumber hands off to NumberFormatter.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Removes leading and trailing whitespace, including full-width spaces.
     */
    public static String strip(String text) {
        // \s does not match U+3000 in Java regex by default, hence the extra character class.
        return text == null ? null : text.replaceAll("^[\\s\\u3000]+|[\\s\\u3000]+$", "");
    }

    public static String trimText(String text) {
        return strip(text);
    }

    /**
     * Stripped text with its line breaks turned into spaces (single-line fields).
     */
    public static String sanitize(String text) {
        // A run of breaks becomes one space, so " a\r\n\nb " gives "a b".
        return text == null ? null : strip(text).replaceAll("[\\r\\n]+", " ");
    }

    public static String toSafeString(String text) {
        return text == null ? "" : text;
    }

    public static String formatNumber(Context context, long number) {
        return NumberFormatter.formatCount(context, number);
    }
}
