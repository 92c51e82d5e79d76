/*
 * An italic StyleSpan that can also render a text range as markup, wrapping the substring between
 * start and end in [i] and [/i].
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.huawei.secure.android.common.util.SafeString;

public class ItalicSpan extends StyleSpan implements TextFormatter {
    public ItalicSpan() {
        // The no-argument form uses Typeface.ITALIC; the int form accepts any StyleSpan style.
        this(Typeface.ITALIC);
    }

    public ItalicSpan(int style) {
        super(style);
    }

    @Override
    public String format(String text, int start, int end) {
        return "[i]" + SafeString.substring(text, start, end) + "[/i]";
    }

}
