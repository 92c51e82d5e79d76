/*
 * Styles a view as a title bar button by resolving a theme attribute to a background drawable and
 * enabling clicks.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.util.TypedValue;
import android.view.View;

/**
 * Title bar buttons: clickable, with the platform's borderless press feedback.
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    public static void setupTitleButton(View view) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed so resourceId holds the drawable
        // resource, not another attribute.
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true);
        view.setBackgroundResource(value.resourceId);
        view.setClickable(true);
    }

    /**
     * Does exactly what setupTitleButton does.
     */
    public static void adjustLayout(View view) {
        setupTitleButton(view);
    }
}
