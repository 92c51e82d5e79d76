/*
 * A static wrapper over one private SharedPreferences file, reached through AppContext, so
 * AppContext must hold a context before any call. Writes use apply, which returns before the data
 * reaches disk.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ew.commonlogsdk.core.AppContext;

/**
 * The SDK's SharedPreferences ("eevent_sdk"). A missing string reads as "".
 */
public final class SpStorage {
    private SpStorage() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("eevent_sdk", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Booleans are stored as booleans. Everything else, numbers included, is stored as its
     * String.valueOf text and null as "", so getString reads back "42" for 42.
     */
    public static void putValue(String key, Object value) {
        if (value instanceof Boolean) {
            prefs().edit().putBoolean(key, (Boolean) value).apply();
        } else {
            put(key, value == null ? "" : String.valueOf(value));
        }
    }
}
