/*
 * Holds a custom event's extra fields in a private copy of the given map, and null leaves it
 * empty. The getter hands out that copy itself, so edits through it change this object.
 */
package com.ew.commonlogsdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * The extra fields of a custom event.
 */
public class EEventExtend {
    private final Map<String, Object> extentMap = new HashMap<>();

    public EEventExtend(Map<String, ?> values) {
        if (values != null) {
            extentMap.putAll(values);
        }
    }

    public Map<String, Object> getExtentMap() {
        return extentMap;
    }
}
