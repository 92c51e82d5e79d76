/*
 * Removes a permission's tip view, found by its tag anywhere under the window's decor view.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the reason tip of a permission once the user has answered for it.
 */
final class ItemCleaner {
    private ItemCleaner() {
    }

    static void clean(Activity activity, String permission) {
        // The tag must equal the permission string; only the first matching view is found, so one
        // call removes one tip.
        View tip = activity.getWindow().getDecorView().findViewWithTag(permission);
        if (tip != null) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
    }
}
