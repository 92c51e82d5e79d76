/*
 * Sets a label's paint to the medium typeface built from the label's own context; textView must
 * not be null.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.widget.TextView;

/**
 * Styles a toolbar label: the medium font.
 */
public final class ViewStyler {
    private ViewStyler() {
    }

    public static void applyStyle(TextView textView) {
        FontUtils.applyTypeface(FontUtils.createMediumTypeface(textView.getContext()), textView.getPaint());
    }
}
