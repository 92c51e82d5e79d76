/*
 * Resolves a string resource against the context held by AppContextHolder, so callers need no
 * context of their own.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public final class ResourceStrings {
    private ResourceStrings() {
    }

    public static String getString(int resId) {
        return AppContextHolder.getInstance().getContext().getString(resId);
    }
}
