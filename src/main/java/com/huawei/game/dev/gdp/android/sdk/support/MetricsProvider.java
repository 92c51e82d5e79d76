/*
 * Base class whose getters return zero counts and a null map unless a subclass overrides them.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.util.Map;

/**
 * 处理检测逻辑
 *
 */
public abstract class MetricsProvider {
    public MetricsProvider() {
    }

    public int getCount() {
        return 0;
    }

    public int getErrorCount() {
        return 0;
    }

    public int getTotal() {
        return 0;
    }

    public Map<Integer, Integer> getCountMap() {
        return null;
    }
}
