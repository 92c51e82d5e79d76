/*
 * Abstract base that gives each subclass its own thread-safe map from string keys to cached
 * values.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ConcurrentCache.
 */
public abstract class ConcurrentCache<T> {

    /**
     * 存储map.
     */
    protected ConcurrentHashMap<String, T> store;

    /**
     * ConcurrentCache.
     */
    public ConcurrentCache() {
        this.store = new ConcurrentHashMap<>();
    }

}
