/*
 * Stand-in for the jmessage library: the registry behind EventSourceManager.
 */
package com.huawei.jmessage;

import com.huawei.jmessage.api.EventSource;
import com.huawei.jmessage.api.EventSourceManager;

import java.util.HashMap;
import java.util.Map;

public class EventSourceManagerImpl implements EventSourceManager {
    private final Map<String, EventSource> sources = new HashMap<>();

    @Override
    public synchronized void register(String name, EventSource source) {
        sources.put(name, source);
    }

    @Override
    public synchronized void unregister(String name) {
        sources.remove(name);
    }
}
