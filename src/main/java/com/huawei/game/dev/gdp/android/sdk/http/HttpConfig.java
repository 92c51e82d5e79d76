/*
 * Holds the debug flag that BaseResponse.setIsDebug writes; volatile, so a change is visible on
 * other threads at once.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

public final class HttpConfig {
    private static volatile boolean debug;

    private HttpConfig() {
    }

    public static boolean isDebug() {
        return debug;
    }

    static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
