/*
 * Sets the title, led by "[tag] " when a tag is given, then applies the inherited keyword
 * highlight again.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A post title, led by its tag in brackets when it has one, with the keyword marked.
 */
public class PostTitleTextView extends HighLightTextView {
    public PostTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindTitle(String title, String titleTag) {
        String text = title == null ? "" : title;
        // A null title becomes empty, so "Patch" with the tag "News" shows "[News] Patch".
        setText(TextUtils.isEmpty(titleTag) ? text : "[" + titleTag + "] " + text);
        applyHighLight();
    }
}
