/*
 * Stores a tag's bounds once; extractText cuts that range and returns what lies between its first
 * ']' and its last '[', and subclasses build the span in toSpannable.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.SpannableString;

import com.huawei.secure.android.common.util.SafeString;

/**
 * A UBB tag found at [start, end) of a text, turned into a styled span.
 */
public abstract class SpanTextFactory {
    private final int start;

    private final int end;

    public SpanTextFactory(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The content between the opening and the closing tag, or null when the range holds no tag pair.
     */
    public String extractText(String text) {
        String tag = SafeString.substring(text, start, end);
        int open = tag.indexOf(']');
        int close = tag.lastIndexOf('[');
        // For example, text "ab[b]bold[/b]c" with range 2 to 13 cuts "[b]bold[/b]"; open is 2 and
        // close is 7, giving "bold".
        return open >= 0 && close > open ? tag.substring(open + 1, close) : null;
    }

    public abstract SpannableString toSpannable(Context context, String text);
}
