/*
 * Subclasses choose the sink and the loggable tags; this base supplies the level rule and a
 * synchronized file append, both reading LogConfig2 on every call so configuration changes apply
 * at once.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A log sink that also appends to the log file (LogConfig2.getLogPath(), else the path given
 * here); a file over maxBytes is moved to "<file>.bak" and started again.
 */
public abstract class BaseLogger {
    private final String logPath;

    private final long maxBytes;

    protected BaseLogger(String logPath, long maxBytes) {
        this.logPath = logPath;
        this.maxBytes = maxBytes;
    }

    public abstract void log(LogConfig2 logParams);

    public abstract boolean isLoggable(String tag, LogLevel level);

    protected boolean isDebugMode() {
        return LogConfig2.isDebugMode();
    }

    /**
     * A level is enabled at or above the configured level, or at any level in debug mode.
     */
    protected boolean isLevelEnabled(String tag, LogLevel level) {
        // WARN and above pass even when the threshold is higher: with threshold ERROR a WARN
        // record is enabled here, though writeLog still keeps it out of the file.
        return isDebugMode() || level.getLevel() >= LogConfig2.getLogLevel().getLevel()
            || level.getLevel() >= LogLevel.WARN.getLevel();
    }

    /**
     * Synchronized on this instance, so lines written through one logger never interleave.
     */
    protected synchronized void writeLog(String tag, LogLevel level, String msg) {
        String path = LogConfig2.getLogPath() != null ? LogConfig2.getLogPath() : logPath;
        if (path == null || level.getLevel() < LogConfig2.getLogLevel().getLevel()) {
            return;
        }
        File file = new File(path);
        // The size check runs before the append, so after a move the next write creates a fresh
        // file.
        if (file.length() > maxBytes) {
            file.renameTo(new File(path + ".bak"));
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(msg + "\n");
        } catch (IOException e) {
            android.util.Log.w("BaseLogger", "write log file failed: " + e.getMessage());
        }
    }
}
