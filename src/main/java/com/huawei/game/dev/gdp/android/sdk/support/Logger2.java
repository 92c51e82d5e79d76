/*
 * Static logging facade that forwards each call to one pluggable LogAdapter installed by
 * setLogger. While none is set, or after null is set, every log call does nothing and getTag
 * returns an empty string.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public class Logger2 {

    public interface LogAdapter {
        String getTag();
        void log(String message);
        void logTagged(String tag, String message);

        void logThrowable(Throwable throwable);

        void logError(String tag, String message);
    }

    private static LogAdapter logger;

    public static String getTag() {
        // Each method reads the field once into a local, so the null check and the call use the
        // same adapter even if setLogger runs in between.
        LogAdapter current = logger;
        return current != null ? current.getTag() : "";
    }

    public static void setLogger(LogAdapter adapter) {
        logger = adapter;
    }

    public static void log(String message) {
        LogAdapter current = logger;
        if (current != null) {
            current.log(message);
        }
    }

    public static void logTagged(String tag, String message) {
        LogAdapter current = logger;
        if (current != null) {
            current.logTagged(tag, message);
        }
    }

    public static void logThrowable(Throwable throwable) {
        LogAdapter current = logger;
        if (current != null) {
            current.logThrowable(throwable);
        }
    }

    public static void logError(String tag, String message) {
        LogAdapter current = logger;
        if (current != null) {
            current.logError(tag, message);
        }
    }
}
