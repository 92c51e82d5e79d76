/*
 * A process-wide flag, false until the first result, which RequestFragment sets to whether every
 * result was a grant; volatile for readers on other threads.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Whether the last permission request was granted in full.
 */
final class PermissionChecker {
    private static volatile boolean granted;

    private PermissionChecker() {
    }

    static boolean isGranted() {
        return granted;
    }

    static void setGranted(boolean granted) {
        PermissionChecker.granted = granted;
    }
}
