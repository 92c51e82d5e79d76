/*
 * A single check that decides whether a touch is left unhandled.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.MotionEvent;

public final class TouchUtil {
    private TouchUtil() {
    }

    /**
     * Touches starting in the status bar or from a non-finger tool are left to the system.
     */
    public static boolean shouldIgnoreTouch(Context context, MotionEvent event) {
        // A null event counts as ignored, and only pointer 0's tool is checked. rawY is in screen
        // coordinates, so rawY 30 under a 72px status bar is ignored.
        return event == null || event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER
            || event.getRawY() < DisplayUtil.getStatusBarHeight();
    }
}
