/*
 * Every public method funnels into one private log with a fixed level; the many names are aliases
 * of debug, info, warn or error.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.util.Log;

/**
 * The SDK's log calls: each goes to the logger set in LogConfig2, or to logcat before one is set.
 */
public final class Logger {
    private Logger() {
    }

    private static void log(LogLevel level, String tag, String msg, Throwable tr) {
        // A throwable is appended after a newline as its full stack trace, so a logger always
        // receives a single string.
        String text = tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr);
        // Read on each call, so a logger set later takes effect from the next message on.
        BaseLogger logger = LogConfig2.getLogger();
        if (logger == null) {
            // Without a logger every level goes to logcat, with no filtering here.
            Log.println(level.getLevel(), tag, text);
        } else if (logger.isLoggable(tag, level)) {
            logger.log(new LogConfig2(tag, level, text));
        }
    }

    public static void verbose(String tag, String msg) {
        log(LogLevel.VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(LogLevel.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(LogLevel.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(LogLevel.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        log(LogLevel.ERROR, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    /**
     * Logs at ERROR, exactly like e.
     */
    public static void f(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}
