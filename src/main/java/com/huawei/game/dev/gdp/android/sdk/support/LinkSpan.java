/*
 * Span for one parsed link tag: the superclass holds the match's start and end, and LinkParser
 * sets the link type and id. toSpannable renders only type "0", as a link icon followed by the
 * extracted text and made clickable through TopicLinkSpan. Other types, and text that extractText
 * cannot resolve, render as an empty SpannableString.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.huawei.game.dev.gdp.android.sdk.R;

public class LinkSpan extends SpanTextFactory {
    private String linkType;

    private String linkId;

    public LinkSpan(int start, int end) {
        super(start, end);
    }

    @Override
    public SpannableString toSpannable(Context context, String text) {
        String type = getLinkType();
        if ("0".equals(type)) {
            String finalString = extractText(text);
            // When extraction succeeds, a trailing space is appended; null stays null and leads to
            // the empty result.
            String showText = finalString != null ? (finalString + " ") : null;
            if (showText != null) {
                // The layout is space, placeholder '*', space, text, trailing space. The '*' at
                // index 1 is covered by the icon span below.
                SpannableString spannableString = new SpannableString(" * " + showText);
                // 设置链接图片
                Drawable dr = AppContextHolder.getInstance().getContext().getResources()
                        .getDrawable(R.drawable.gdp_forum_ic_link);
                // 16dp converted to pixels for the display density; at density 3.0 this is 48px,
                // giving a 48×48 icon.
                int imageSize = DisplayUtil.dpToPx(AppContextHolder.getInstance().getContext(), 16);
                // 设置图片的宽高
                dr.setBounds(0, 0, imageSize, imageSize);
                // 设置图片显示的位置
                spannableString.setSpan(new DrawableSpan(dr), 1, 1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The click span covers everything except the final trailing space. For text "ab",
                // the string " * ab " has length 7, so the span runs from 0 to 6.
                spannableString.setSpan(new TopicLinkSpan(context, getLinkId(), type),
                        0, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
        }
        return new SpannableString("");
    }

    /**
     * 获取链接 id.
     *
     * @return String.
     */
    public String getLinkId() {
        return linkId;
    }

    /**
     * 设置链接 id.
     *
     * @param linkId 链接 id.
     */
    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    /**
     * 获取链接类型.
     *
     * @return link Type.
     */
    public String getLinkType() {
        return linkType;
    }

    /**
     * 设置链接类型.
     *
     * @param linkType 链接类型.
     */
    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * Defers entirely to the superclass; this class adds no comparison of linkType or linkId.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
