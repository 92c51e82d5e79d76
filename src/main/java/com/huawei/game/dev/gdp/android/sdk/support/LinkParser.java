/*
 * Finds the first [link=T_N]text[/link] tag, with case-insensitive tag names. It returns a
 * LinkSpan covering the whole match and carrying type T and id N, or null if there is no match.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 链接解析
 */
public class LinkParser extends SpanParser {
    @Override
    public SpanTextFactory parseLink(String bbtext) {
        String spanPatternString = "\\[((?i)link)=([0-9a-zA-Z]{1}_\\d+)\\](.*?)\\[\\/((?i)link)\\]";
        Pattern spanPattern = Pattern.compile(spanPatternString);
        Matcher matcher = spanPattern.matcher(bbtext);
        LinkSpan span = null;
        if (matcher.find()) {
            span = new LinkSpan(matcher.start(), matcher.end());
            String linkString = matcher.group(2);
            // The pattern allows exactly one letter or digit before the underscore and only digits
            // after it, so "a_12" splits into "a" and "12".
            String[] strings = linkString.split("_");
            span.setLinkType(strings[0]);
            span.setLinkId(strings[1]);
        }

        return span;
    }
}
