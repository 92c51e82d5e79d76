/*
 * Immutable event passed between the core and RecordStore: saveRecords ignores the id and stores
 * time and data, while loadNotReported fills the id so the event can later be deleted.
 */
package com.ew.commonlogsdk.bean;

import java.util.Map;

/**
 * An event as the core handles it; the id is null until the store has saved it.
 */
public class EventRecord {
    private final Long id;
    private final long time;
    private final Map<String, Object> data;

    public EventRecord(Long id, long time, Map<String, Object> data) {
        this.id = id;
        this.time = time;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
