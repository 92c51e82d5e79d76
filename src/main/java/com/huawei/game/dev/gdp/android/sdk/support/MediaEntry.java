/*
 * Sorting entries by order lists the picks in the order they were made.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;

/**
 * One picked media with its 1-based place in the selection.
 */
public class MediaEntry implements Comparable<MediaEntry> {
    /**
     * Mutable: MediaSelectionAdapter renumbers it when an earlier pick is removed.
     */
    public int order;

    public OriginalMediaBean bean;

    @Override
    public int compareTo(MediaEntry other) {
        return Integer.compare(order, other.order);
    }
}
