/*
 * Span factory that makes the text returned by the base class's extractText fully bold. It returns
 * null when extractText gives null.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

public class LinkSpanBuilder extends SpanTextFactory {

    public LinkSpanBuilder(int targetLanguage, int displayLanguage) {
        super(targetLanguage, displayLanguage);
    }

    /**
     * 抽取文本后整体加粗，无可抽取文本时返回null
     */
    @Override
    public SpannableString toSpannable(Context context, String text) {
        String content = extractText(text);
        if (content != null) {
            BoldSpan boldSpan = new BoldSpan();
            SpannableString spannableString = new SpannableString(content);
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not take on the bold
            // style.
            spannableString.setSpan(boldSpan, 0, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return null;
    }

    /**
     * Equality and hashing are left entirely to the base class.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
