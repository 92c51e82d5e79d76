/*
 * Decides once, at class load, whether debug and info logging are on, by reading the platform Log
 * fields HWLog, HWModuleLog and HWINFO through reflection and combining them with Log.isLoggable
 * for Logger2's tag.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.util.Log;

/**
 * class for Log switch
 */
public class LogConfig {
    private static boolean debugEnabled = false;

    /**
     * Field initializers run before the static block, so this ro.debuggable value is the fallback
     * kept when reflection fails.
     */
    private static boolean infoEnabled = SystemPropertyUtil.getSystemBoolean("ro.debuggable", false);

    static {
        String exceptionName = "";
        try {
            Class<?> clazz = Class.forName("android.util.Log");
            boolean hwLog = clazz.getField("HWLog").getBoolean(null);
            boolean hwModuleLog = clazz.getField("HWModuleLog").getBoolean(null);
            // HWLog turns debug on by itself; HWModuleLog alone needs the tag to be loggable at
            // DEBUG.
            debugEnabled = hwLog || (hwModuleLog && Log.isLoggable(Logger2.getTag(), Log.DEBUG));
            infoEnabled =
                clazz.getField("HWINFO").getBoolean(null) || (hwModuleLog && Log.isLoggable(Logger2.getTag(), Log.INFO));
        } catch (NoSuchFieldException | ClassNotFoundException e) {
            exceptionName = "NoSuchFieldException";
            Logger2.logError("LogConfig", exceptionName);
        } catch (IllegalAccessException ignored) {
            exceptionName = "IllegalAccessException";
            Logger2.logError("LogConfig", exceptionName);
        }
    }

    /**
     * @return true if enabled
     */
    public static boolean isEnabled() {
        // Returns true regardless of the device flags.
        return true;
    }

    /**
     * @return true if enabled
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * @return true if enabled
     */
    public static boolean isInfoEnabled() {
        return infoEnabled;
    }
}
