/*
 * Adapts the flexiblelayout LogNode interface to Logger, sending DEBUG, INFO, WARN and ERROR
 * priorities to the matching Logger method.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.util.Log;

import com.huawei.flexiblelayout.log.LogNode;

/**
 * 日志节点，按优先级转发到Logger
 */
public class LogcatLogNode implements LogNode {
    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        // A null tag becomes empty. A null message, any other priority such as VERBOSE, and the
        // throwable are all dropped.
        tag = (tag == null) ? "" : tag;
        if (msg == null) {
            return;
        }
        switch (priority) {
            case Log.DEBUG:
                Logger.debug(tag, msg);
                break;
            case Log.INFO:
                Logger.info(tag, msg);
                break;
            case Log.WARN:
                Logger.warn(tag, msg);
                break;
            case Log.ERROR:
                Logger.error(tag, msg);
                break;
            default:
                break;
        }
    }
}
