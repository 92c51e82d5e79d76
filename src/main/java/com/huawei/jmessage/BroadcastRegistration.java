/*
 * Holds one broadcast subscription: an IntentFilter, a key derived from it, an optional receiver,
 * and the module ids that share it. The filter comes from a single action, a given IntentFilter,
 * or a map whose "intentFilter" entry or string lists build it. The key is the IntentFilterUtils
 * hash of the filter, prefixed with "system" only when the map sets that flag. Id changes and
 * queries go through one lock, and removeId reports whether any id is left.
 */
package com.huawei.jmessage;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.flexiblelayout.data.primitive.FLArray;
import com.huawei.flexiblelayout.data.primitive.FLMap;

import java.util.LinkedHashSet;
import java.util.Set;

public class BroadcastRegistration {
    /**
     * Module ids using this registration; adding the same id twice keeps one entry, and iteration
     * follows insertion order.
     */
    private final Set<Integer> ids = new LinkedHashSet<>();
    private final Object lock = new Object();
    private final String key;
    private final IntentFilter filter;
    private final boolean system;
    private BroadcastReceiver receiver;

    public BroadcastRegistration(String action) {
        filter = new IntentFilter(action);
        system = false;
        key = IntentFilterUtils.hash(filter);
    }

    public BroadcastRegistration(FLMap map) throws IntentFilter.MalformedMimeTypeException {
        Object obj = map.get("intentFilter");
        IntentFilter resultFilter = new IntentFilter();
        // A ready IntentFilter under "intentFilter" wins, and the four string lists are then
        // ignored.
        if (obj instanceof IntentFilter) {
            resultFilter = (IntentFilter) obj;
        } else {
            forEachString(map, "actions", resultFilter::addAction);
            forEachString(map, "categories", resultFilter::addCategory);
            forEachString(map, "dataSchemes", resultFilter::addDataScheme);
            forEachString(map, "dataTypes", resultFilter::addDataType);
        }
        filter = resultFilter;
        system = map.optBoolean("system", false);
        // Two maps with equal filters get different keys when only one is system, e.g. "system"
        // plus the hash versus the bare hash.
        key = (system ? "system" : "") + IntentFilterUtils.hash(filter);
    }

    public BroadcastRegistration(IntentFilter filter) {
        this.filter = filter;
        system = false;
        key = IntentFilterUtils.hash(filter);
    }

    public String getKey() {
        return key;
    }

    public IntentFilter getIntentFilter() {
        return filter;
    }

    public boolean containsId(int moduleId) {
        synchronized (lock) {
            return ids.contains(moduleId);
        }
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isEmpty() {
        synchronized (lock) {
            return ids.isEmpty();
        }
    }

    /**
     * Calls the consumer for each non-empty string in the array under the key, in order; a missing
     * array does nothing, and an invalid data type stops the loop by throwing.
     */
    void forEachString(FLMap map, String key, ThrowingConsumer<String> consumer)
            throws IntentFilter.MalformedMimeTypeException {
        FLArray array = map.optArray(key);
        if (array == null) {
            return;
        }
        int size = array.size();
        for (int i = 0; i < size; ++i) {
            String action = array.optString(i);
            if (!TextUtils.isEmpty(action)) {
                consumer.accept(action);
            }
        }
    }

    public boolean removeId(int moduleId) {
        synchronized (lock) {
            ids.remove(moduleId);
            return ids.isEmpty();
        }
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public void addId(int id) {
        synchronized (lock) {
            ids.add(id);
        }
    }

    public void setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    interface ThrowingConsumer<T> {
        void accept(T value) throws IntentFilter.MalformedMimeTypeException;
    }
}
