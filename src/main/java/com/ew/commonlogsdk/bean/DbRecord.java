/*
 * Immutable row as EventDbHelper returns it; RecordStore turns each into an EventRecord with the
 * same id, time and map, and builds rows with id 0 when inserting.
 */
package com.ew.commonlogsdk.bean;

import java.util.Map;

/**
 * A row of the event table: id, the event as a map, and its timestamp.
 */
public class DbRecord {
    private final long id;
    private final Map<String, Object> data;
    private final long ts;

    public DbRecord(long id, Map<String, Object> data, long ts) {
        this.id = id;
        this.data = data;
        this.ts = ts;
    }

    public long getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public long getTimestamp() {
        return ts;
    }
}
