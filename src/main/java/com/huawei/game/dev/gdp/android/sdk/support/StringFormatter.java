/*
 * Uses a BidiFormatter for the first locale of the context's configuration; its unicodeWrap adds
 * direction marks only when the text's direction differs. formatText makes the same call.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.BidiFormatter;

/**
 * Wraps a text for the direction of the context's locale, so it reads right in RTL layouts too.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String format(Context context, String text) {
        return BidiFormatter.getInstance(context.getResources().getConfiguration().getLocales().get(0))
            .unicodeWrap(text);
    }

    public static String formatText(Context context, String text) {
        return format(context, text);
    }
}
