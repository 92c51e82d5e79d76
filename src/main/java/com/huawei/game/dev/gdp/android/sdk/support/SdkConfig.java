/*
 * Sets up SDK logging. init installs an adapter that sends Logger2 output to Logger under the
 * current tag, and makes sure LogConfig2 has a logger. It then turns on DEBUG file logging when a
 * path is given, or sets the level to NONE when it is not. initWithTag changes the tag first, and
 * setDebugEnabled turns debug mode on or off.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.util.Log;

public class SdkConfig {

    /**
     * sdk log tag
     */
    public static String tag = "game.dev.sdk";

    /**
     * sdk logfile name
     */
    public static String logFileName = "gamedevsdk.txt";

    public static String version = "1.1";

    /**
     * 初始化sdk
     *
     * @param logPath logPath
     */
    public static void init(String logPath) {
        // Each adapter method reads the static tag when it runs, so a later change to tag also
        // changes the tag on these logs.
        Logger2.setLogger(new Logger2.LogAdapter() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public void log(String message) {
                Logger.info(tag, message);
            }

            @Override
            public void logTagged(String logTag, String message) {
                Logger.info(logTag, message);
            }

            @Override
            public void logThrowable(Throwable throwable) {
                Logger.error(tag, "exception", throwable);
            }

            @Override
            public void logError(String logTag, String message) {
                Logger.error(logTag, message);
            }
        });
        // An existing logger is kept; a LogcatLogger is installed only when none is set.
        if (LogConfig2.getLogger() == null) {
            LogConfig2.setLogger(new LogcatLogger());
        }
        if (logPath != null) {
            // The path and the file name are joined with no separator, so logPath must end with
            // one, as in "/sdcard/logs/" giving "/sdcard/logs/gamedevsdk.txt".
            LogConfig2.setLogPath(logPath + logFileName);
            LogConfig2.setLogLevel(LogLevel.DEBUG);
            Log.i(tag, tag + " init sdk version:" + version);
        } else {
            LogConfig2.setLogLevel(LogLevel.NONE);
            Log.w(tag, tag + " init sdk version:" + version + ", logPath is null");
        }
    }

    /**
     * init sdk with tag
     *
     * @param logPath logPath
     * @param tag tag
     */
    public static void initWithTag(String logPath, String tag) {
        // The tag is set before init, so init's startup message and the adapter both use the new
        // tag.
        SdkConfig.tag = tag;
        init(logPath);
    }

    /**
     * 开启调试
     *
     * @param debug debug
     */
    public static void setDebugEnabled(boolean debug) {
        // Like init, this installs a LogcatLogger only when none is set, so debug mode can be
        // changed before init has run.
        if (LogConfig2.getLogger() == null) {
            LogConfig2.setLogger(new LogcatLogger());
        }
        LogConfig2.setDebugMode(debug);
    }
}
