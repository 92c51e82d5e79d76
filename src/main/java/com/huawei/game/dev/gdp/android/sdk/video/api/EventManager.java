/*
 * A process-wide registry of video view callbacks, kept in registration order. A lookup walks the
 * list and returns the first callback whose key matches, removing stale ones as it passes them.
 * Both methods lock the instance, so registrations and lookups from different threads are
 * serialized.
 */
package com.huawei.game.dev.gdp.android.sdk.video.api;

import com.huawei.game.dev.gdp.android.sdk.support.ViewCallback;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Finds a video view's controls by its video key; views register as they are built.
 */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    private final LinkedList<ViewCallback> callbacks = new LinkedList<>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ViewCallback callback) {
        callbacks.add(callback);
    }

    /**
     * The callback of the view with this key; callbacks whose view is gone are dropped on the way.
     */
    public synchronized ViewCallback get(String videoKey) {
        for (Iterator<ViewCallback> it = callbacks.iterator(); it.hasNext(); ) {
            ViewCallback callback = it.next();
            String key = callback.getVideoKey();
            if (key == null) {
                // Only callbacks ahead of the match are pruned; those after it wait for a later
                // lookup.
                it.remove();
            } else if (key.equals(videoKey)) {
                return callback;
            }
        }
        return null;
    }
}
