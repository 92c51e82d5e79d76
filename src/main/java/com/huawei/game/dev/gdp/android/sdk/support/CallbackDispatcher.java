/*
 * Broadcasts a ReportEvent to every Callback2 held in the inherited ConcurrentCache store, through
 * one shared instance.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * class of callback dispatcher
 */
public class CallbackDispatcher extends ConcurrentCache<CallbackDispatcher.Callback2> {
    public interface Callback2 {
        void onEvent(ReportEvent event);
    }

    private static final class Holder {
        private static final CallbackDispatcher instance = new CallbackDispatcher();
    }

    private CallbackDispatcher() {
    }

    public static CallbackDispatcher getInstance() {
        return Holder.instance;
    }

    /**
     * Callbacks run synchronously on the calling thread in map iteration order, and an exception
     * thrown by one of them stops delivery to the rest.
     */
    public void notifyListeners(ReportEvent event) {
        ConcurrentHashMap<String, Callback2> current = store;
        if (current != null && current.size() > 0) {
            for (Map.Entry<String, Callback2> iter : store.entrySet()) {
                iter.getValue().onEvent(event);
            }
        }
    }
}
