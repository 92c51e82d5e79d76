/*
 * Two stateless helpers: a right-to-left check on the context's configuration, and number
 * formatting through the default locale's NumberFormat.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.View;

import java.text.NumberFormat;

/**
 * Right-to-left layout and locale digits.
 */
public final class LayoutDirectionUtil {
    private LayoutDirectionUtil() {
    }

    public static boolean isRtl(Context context) {
        // Reads the resource configuration, not a view, so a view with its own layout direction is
        // not considered.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The number in the digits of the current locale, without a fraction when it has none: 2.0 gives "2".
     */
    public static String formatNumber(double number) {
        // The default instance groups digits and keeps at most three fraction digits: in US
        // English 1234.5678 gives "1,234.568".
        return NumberFormat.getInstance().format(number);
    }

    public static String toLocalizedNumber(int number) {
        // The int widens to double exactly, so 1234 gives "1,234" in US English.
        return formatNumber(number);
    }
}
