/*
 * Stores event rows in SQLite under a table named after the database, each with an autoincrement
 * id, a JSON content string and a timestamp. Every method takes the SQLiteDatabase from its
 * caller, so opening and closing it happens outside. Record maps are turned into JSON on insert
 * and back into maps on read.
 */
package com.ew.commonlogsdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.ew.commonlogsdk.bean.DbRecord;
import com.huawei.game.dev.gdp.android.sdk.support.CollectionUtils;
import com.ew.commonlogsdk.util.JsonUtils;
import com.ew.commonlogsdk.util.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class EventDbHelper extends SQLiteOpenHelper {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TS = "ts";

    private static final String TAG = LogUtils.addTagPrefix("DBHelper");
    private String tableName;
    private static final int DB_VERSION = 1;

    /**
     * The one name is used for both the database file and the table created in onCreate.
     */
    public EventDbHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
        this.tableName = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "create table" + tableName);
        String createSql = "CREATE TABLE IF NOT EXISTS " + tableName +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "content TEXT, ts INTEGER)";
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropSql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(dropSql);
        onCreate(db);
    }

    /**
     * Inserts all records in a single transaction, so an exception rolls the whole batch back.
     * Rows whose insert returns -1 are left out of the result, which can therefore be shorter than
     * the input and out of step with it.
     */
    public List<Long> insertRecords(SQLiteDatabase db, List<DbRecord> records) {
        List<Long> ids = new ArrayList<>();
        if (CollectionUtils.isEmpty(records)) return ids;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            for (DbRecord record : records) {
                JSONObject obj = JsonUtils.mapToJsonObject(record.getData());
                values.put(COLUMN_CONTENT, obj.toString());
                values.put(COLUMN_TS, record.getTimestamp());
                long insertId = db.insert(tableName, null, values);
                if (insertId != -1) {
                    ids.add(insertId);
                }
                // One ContentValues is reused, so it is cleared before the next record.
                values.clear();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ids;
    }

    public int markUploaded(SQLiteDatabase db, List<Long> ids, int status) {
        if (CollectionUtils.isEmpty(ids)) return 0;
        int count = 0;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            for (Long id : ids) {
                if (id == null) continue;
                count += db.update(tableName, values, "id = ?", new String[]{String.valueOf(id)});
                values.clear();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Deletes from the table named by dbName and returns the number of rows removed. Example: ids
     * 3 and 7 give the clause id IN ('3','7').
     */
    public  int deleteByIds(String dbName,SQLiteDatabase db, List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) return 0;
        List<String> idsStr = new ArrayList<>();
        for (Long id : ids) {
            idsStr.add("'" + id + "'");
        }
        String whereClause = "id IN (" + TextUtils.join(",", idsStr) + ")";
        return db.delete(dbName, whereClause, null);
    }

    /**
     * Rows come back oldest first. Example: beforeTs 1000 and limit 50 build SELECT * FROM t WHERE
     * ts < 1000 ORDER BY ts ASC LIMIT 50; null arguments drop those clauses.
     */
    public List<DbRecord> queryRecords(SQLiteDatabase db, Long beforeTs, Integer limit) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(tableName);
        if (beforeTs != null) {
            sql.append(" WHERE ").append(COLUMN_TS).append(" < ").append(beforeTs);
        }
        sql.append(" ORDER BY ").append(COLUMN_TS).append(" ASC");
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        Cursor cursor = db.rawQuery(sql.toString(), null);
        List<DbRecord> records = readCursor(cursor);
        try {
            cursor.close();
        }catch (Exception e){}
        return records;
    }

    /**
     * A null cursor gives an empty list, and rows with an id of zero or less are dropped.
     */
    private List<DbRecord> readCursor(Cursor cursor) {
        List<DbRecord> records = new ArrayList<>();
        if (cursor == null) {
            return records;
        }
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                String content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
                long ts = cursor.getLong(cursor.getColumnIndex(COLUMN_TS));
                if (id > 0) {
                    records.add(new DbRecord(id, JsonUtils.jsonToMap(content), ts));
                }
            }
        }
        return records;
    }
}
