/*
 * The static fields are process-wide and volatile, so a setter's write is seen by any thread that
 * logs afterwards; Logger reads the logger from here on every call.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The logging setup (static: logger, file path, file level, debug mode) and one log record
 * (instance: tag, level, message) handed to BaseLogger.log.
 */
public class LogConfig2 {
    private static volatile BaseLogger logger;

    private static volatile String logPath;

    /**
     * NONE until setLogLevel is called; NONE ranks above every real level.
     */
    private static volatile LogLevel fileLevel = LogLevel.NONE;

    private static volatile boolean debugMode;

    public final String tag;

    public final LogLevel logLevel;

    private final String message;

    /**
     * Taken at construction, so the prefix shows when the record was made even if it is written
     * later.
     */
    private final long time = System.currentTimeMillis();

    public LogConfig2(String tag, LogLevel logLevel, String message) {
        this.tag = tag;
        this.logLevel = logLevel;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * "time pid-tid level/tag: " for the file line.
     */
    public String getPrefix() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; pid
        // and tid are read now, on the thread calling getPrefix. An INFO record tagged Net ends in
        // " I/Net: ".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)) + " "
            + Process.myPid() + "-" + Process.myTid() + " " + logLevel + "/" + tag + ": ";
    }

    public static BaseLogger getLogger() {
        return logger;
    }

    public static void setLogger(BaseLogger baseLogger) {
        logger = baseLogger;
    }

    public static String getLogPath() {
        return logPath;
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static LogLevel getLogLevel() {
        return fileLevel;
    }

    public static void setLogLevel(LogLevel level) {
        fileLevel = level;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
