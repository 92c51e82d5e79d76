/*
 * A StyleSpan that defaults to style 1 and, as a TextFormatter, renders the slice from start to
 * end wrapped in [b] and [/b] tags.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.style.StyleSpan;

import com.huawei.secure.android.common.util.SafeString;

public class BoldSpan extends StyleSpan implements TextFormatter {
    public BoldSpan() {
        this(1);
    }

    public BoldSpan(int style) {
        super(style);
    }

    @Override
    public String format(String content, int start, int end) {
        return "[b]" + SafeString.substring(content, start, end) + "[/b]";
    }
}
