/*
 * Wraps a HashMap and ignores null keys: put does nothing, remove returns null and contains
 * returns false.
 */
package com.huawei.page;

import java.util.HashMap;
import java.util.Map;

/**
 * Task Map
 */
class TaskMap<T> {

    private Map<String, T> map = new HashMap<>();

    void put(String key, T value) {
        if (key == null) {
            return;
        }
        map.put(key, value);
    }

    T remove(String key) {
        if (key == null) {
            return null;
        }
        return map.remove(key);
    }

    boolean contains(String key) {
        // A key mapped to a null value also counts as absent.
        return key != null && map.get(key) != null;
    }

    void clear() {
        map.clear();
    }
}
