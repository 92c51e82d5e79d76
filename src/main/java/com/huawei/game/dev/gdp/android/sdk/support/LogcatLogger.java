/*
 * Logger that prints each record to logcat when its level is enabled, then passes the prefixed
 * message to BaseLogger.writeLog whatever printToLogcat decided. The base is constructed with null
 * and the long 1,048,576 (1 MiB).
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.util.Log;

public class LogcatLogger extends BaseLogger {
    public LogcatLogger() {
        super(null, 1L * 1024 * 1024);
    }

    private void printToLogcat(String tag, LogLevel logLevel, String msg) {
        // A refused level still emits one warning under the bare tag, so the record is dropped
        // from logcat but the drop is visible.
        if (!isLoggable(logLevel)) {
            // Tag here is used for printing the warning log, which is used only when method 'printToLogcat' is executed.
            Log.w(tag, "Logs cannot be printed to logcat.");
            return;
        }
        // Tag for logging.
        String logTag = Logger2.getTag() + "." + tag;
        switch (logLevel.getLevel()) {
            case Log.VERBOSE:
                Log.v(logTag, msg);
                break;
            case Log.DEBUG:
                Log.d(logTag, msg);
                break;
            case Log.INFO:
                Log.i(logTag, msg);
                break;
            case Log.WARN:
                Log.w(logTag, msg);
                break;
            case Log.ERROR:
                Log.e(logTag, msg);
                break;
            default:
                // Levels outside the five standard ones are written as warnings, with the level
                // name in brackets.
                Log.w(logTag, "[" + logLevel.toString() + "] " + msg);
        }
    }

    private boolean isLoggable(LogLevel logLevel) {
        // DEBUG and INFO pass on their own LogConfig flag or in debug mode; WARN and ERROR pass
        // only on the general enabled flag; every other level is refused.
        switch (logLevel.getLevel()) {
            case Log.DEBUG:
                return LogConfig.isDebugEnabled() || isDebugMode();
            case Log.INFO:
                return LogConfig.isInfoEnabled() || isDebugMode();
            case Log.WARN:
            case Log.ERROR:
                return LogConfig.isEnabled();
            default:
                return false;
        }
    }

    @Override
    public void log(LogConfig2 logParams) {
        try {
            String logMsg = logParams.getMessage();
            printToLogcat(logParams.tag, logParams.logLevel, logMsg);
            // The written copy carries getPrefix() before the message, while logcat receives the
            // bare message.
            writeLog(logParams.tag, logParams.logLevel, logParams.getPrefix() + logMsg);
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError from building or writing the message is swallowed after one
            // error line instead of propagating.
            Log.e("AndroidLogger", "write error");
        }
    }

    @Override
    public boolean isLoggable(String tag, LogLevel level) {
        // This public check delegates to BaseLogger.isLevelEnabled and is separate from the
        // private gate used for logcat.
        return isLevelEnabled(tag, level);
    }
}
