package com.huawei.game.dev.gdp.android.sdk.support;

import android.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicLong;

/**
 * APIs to store object and use long id to access it.Attention:object inserted into it will always exist in
 * runtime until caller removes it.
 * Key Points:
 * 1,call getInstance() to get the store
 * 2,call add or get to put/get the object.
 */
public class IdObjectStore {
    /**
     * The LongSparseArray is not synchronized, though the id counter is atomic.
     */
    private final LongSparseArray<Object> objectMap = new LongSparseArray<>();

    private final AtomicLong idCounter = new AtomicLong(0);

    private IdObjectStore() {
    }

    /**
     * Null objects are rejected, so get returning null always means the id is absent or removed.
     */
    private long store(long id, Object object) {
        if (object == null) {
            throw new NullPointerException("object must not be null.");
        } else {
            objectMap.put(id, object);
            return id;
        }
    }

    public static IdObjectStore getInstance() {
        return Holder.instance;
    }

    public long add(Object object) {
        // Ids start at 1 and are never reused, so 0 never names a stored object.
        long generatedId = idCounter.incrementAndGet();
        return store(generatedId, object);
    }

    /**
     * get object from the store
     *
     * @param id id of the object
     * @param <T> generic type
     * @return object retrieved
     */
    @SuppressWarnings("unchecked")
    public <T> T get(long id) {
        return (T) objectMap.get(id);
    }

    public void remove(long id) {
        objectMap.remove(id);
    }

    private static final class Holder {
        private static final IdObjectStore instance = new IdObjectStore();
    }
}
