/*
 * Tests whether a view has any visible part; a null or not-shown view returns false early and
 * leaves the rect as it was.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.graphics.Rect;
import android.view.View;

public final class ViewRectUtil {
    private ViewRectUtil() {
    }

    /**
     * Fills rect with the view's visible part; false when none of it is visible.
     */
    public static boolean getVisibleRect(View view, Rect rect) {
        return view != null && view.isShown() && view.getLocalVisibleRect(rect);
    }
}
