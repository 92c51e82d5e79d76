/*
 * Stand-in for the outside card-engine library (flexible layout): where the engine's log lines go.
 */
package com.huawei.flexiblelayout.log;

public interface LogNode {
    void println(int priority, String tag, String msg, Throwable tr);
}
