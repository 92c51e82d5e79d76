/*
 * Pairs each level with its logcat priority, so Logger can pass getLevel straight to Log.println.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.util.Log;

/**
 * Log levels with their android.util.Log priorities; NONE is above all of them.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    NONE(Integer.MAX_VALUE);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        // One letter for the log prefix: INFO prints as "I", NONE as "N".
        return name().substring(0, 1);
    }
}
