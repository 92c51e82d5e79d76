/*
 * A singleton map from video key to a six-slot long array, with one slot per field named by the
 * index constants. Entries are created on the first write and never removed, and a read of an
 * unknown key or an unset field gives 0. put and get are synchronized, so each single field update
 * is atomic, but several fields are not written together.
 */
package com.huawei.game.dev.gdp.android.sdk.video.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Where each video stands, by video key: progress, position, duration, play and view state and
 * volume.
 */
public class PlayProgressCache {
    private static final PlayProgressCache INSTANCE = new PlayProgressCache();

    private final Map<String, long[]> entries = new HashMap<>();

    /**
     * Slot indexes into each entry; the array size of 6 in put must cover VOLUME, the largest
     * index.
     */
    private static final int PROGRESS = 0;

    private static final int POSITION = 1;

    private static final int DURATION = 2;

    private static final int PLAY_STATE = 3;

    private static final int VIEW_STATE = 4;

    private static final int VOLUME = 5;

    public static PlayProgressCache getInstance() {
        return INSTANCE;
    }

    private synchronized void put(String key, int field, long value) {
        long[] entry = entries.get(key);
        if (entry == null) {
            entry = new long[6];
            entries.put(key, entry);
        }
        entry[field] = value;
    }

    private synchronized long get(String key, int field) {
        long[] entry = entries.get(key);
        return entry == null ? 0 : entry[field];
    }

    public void setProgress(String key, int progress) {
        put(key, PROGRESS, progress);
    }

    public void setPosition(String key, long position) {
        put(key, POSITION, position);
    }

    public void setDuration(String key, long duration) {
        put(key, DURATION, duration);
    }

    public void setPlayState(String key, int state) {
        put(key, PLAY_STATE, state);
    }

    public void setViewState(String key, int state) {
        put(key, VIEW_STATE, state);
    }

    public int getViewState(String key) {
        // Narrowed back to int; the value went in through an int setter, so no precision is lost.
        return (int) get(key, VIEW_STATE);
    }

    public void setVolume(String key, int volume) {
        put(key, VOLUME, volume);
    }

    public int getVolume(String key) {
        return (int) get(key, VOLUME);
    }
}
