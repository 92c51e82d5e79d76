/*
 * Queries the system AccessibilityManager on every call through AppContextHolder's context, so the
 * answer follows services being switched on or off; false when the manager is unavailable.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Whether an accessibility service (such as a screen reader) is on.
 */
public final class AccessibilityUtils {
    private static final AccessibilityUtils INSTANCE = new AccessibilityUtils();

    public static AccessibilityUtils getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        AccessibilityManager manager = (AccessibilityManager) AppContextHolder.getInstance().getContext()
            .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
