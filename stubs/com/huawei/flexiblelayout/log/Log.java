/*
 * Stand-in for the outside card-engine library (flexible layout): the engine's log, written to the
 * node set by setLogNode (android.util.Log until one is set).
 */
package com.huawei.flexiblelayout.log;

public final class Log {
    private static LogNode node = (priority, tag, msg, tr) ->
            android.util.Log.println(priority, tag, tr == null ? msg : msg + '\n' + android.util.Log.getStackTraceString(tr));

    private Log() {
    }

    public static void setLogNode(LogNode logNode) {
        node = logNode;
    }

    public static void i(String tag, String msg) {
        node.println(android.util.Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        node.println(android.util.Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        node.println(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        node.println(android.util.Log.ERROR, tag, msg, tr);
    }
}
