/*
 * Every step that touches the database is synchronized on the store, so saves, loads and deletes
 * from different threads never interleave. Events go in through saveRecords, come back in batches
 * of at most BATCH through loadNotReported with their row ids, and those ids are what deleteByIds
 * removes; clearOlderThan drops rows past a cut-off the same way.
 */
package com.ew.commonlogsdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ew.commonlogsdk.bean.DbRecord;
import com.ew.commonlogsdk.bean.EventRecord;
import com.ew.commonlogsdk.bean.ReportConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of one app key in SQLite (EventDbHelper): a database and table named after the key.
 * A record is reported once it is deleted.
 */
class RecordStore {
    /** At most this many records go in one upload. */
    private static final int BATCH = 100;

    private final EventDbHelper helper;

    private RecordStore(Context context, String appKey) {
        helper = new EventDbHelper(context, tableName(appKey));
    }

    static RecordStore open(Context context, ReportConfig config) {
        return new RecordStore(context, config.getAppkey());
    }

    /** A table name SQL accepts unquoted: app keys may be all digits. */
    private static String tableName(String appKey) {
        // Every non-word character becomes an underscore: appkey ab-12.c gives eevent_ab_12_c, and
        // a null key gives eevent_null.
        return "eevent_" + String.valueOf(appKey).replaceAll("\\W", "_");
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * Opens the database ahead of the first read or write.
     */
    synchronized void init() {
        db();
    }

    synchronized List<Long> saveRecords(List<EventRecord> records) {
        List<DbRecord> rows = new ArrayList<>();
        for (EventRecord record : records) {
            // Id 0 is passed because the insert does not take the EventRecord id; the event time
            // becomes the row timestamp.
            rows.add(new DbRecord(0, record.getData(), record.getTime()));
        }
        return helper.insertRecords(db(), rows);
    }

    /** The oldest records, with their ids. */
    synchronized List<EventRecord> loadNotReported() {
        List<EventRecord> records = new ArrayList<>();
        for (DbRecord row : helper.queryRecords(db(), null, BATCH)) {
            records.add(new EventRecord(row.getId(), row.getTimestamp(), row.getData()));
        }
        return records;
    }

    /**
     * The table name is derived from the appKey passed here.
     */
    synchronized int deleteByIds(String appKey, List<Long> ids) {
        return helper.deleteByIds(tableName(appKey), db(), ids);
    }

    /**
     * Collects the ids matched by the cut-off first and deletes them in one call; calling the
     * synchronized deleteByIds from here works because Java monitors are reentrant.
     */
    synchronized int clearOlderThan(String appKey, long cutoffMs) {
        List<Long> ids = new ArrayList<>();
        for (DbRecord row : helper.queryRecords(db(), cutoffMs, null)) {
            ids.add(row.getId());
        }
        return deleteByIds(appKey, ids);
    }
}
