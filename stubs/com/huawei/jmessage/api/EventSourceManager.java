/*
 * Stand-in for the jmessage library (com.huawei.jmessage.api): the registry of event sources by
 * name.
 */
package com.huawei.jmessage.api;

public interface EventSourceManager {
    void register(String name, EventSource source);

    void unregister(String name);
}
