/*
 * Null-safe emptiness checks: a null list or map counts as empty, as does one with no entries.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.util.List;
import java.util.Map;

public final class CollectionUtils {
    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.isEmpty();
    }

    public static <V, K> boolean isEmpty(Map<V, K> map) {
        return map == null || map.isEmpty();
    }
}
