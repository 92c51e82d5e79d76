/*
 * Wraps one table of a SQLiteOpenHelper database with query, insert and update calls. These calls
 * turn SQLite and illegal-state errors into a debug log plus a sentinel result instead of
 * throwing. queryList runs query2 for all columns, creates one entity per row through
 * DataSourceUtil, fills it with toBean and closes the cursor itself. Writes use each entity's
 * toRecord to produce the ContentValues.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.game.dev.gdp.android.sdk.datastorage.database.DatabaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类：SQLiteOpenHelper
 */
public class DbHandler {
    private SQLiteOpenHelper database;

    private String tableName;

    public DbHandler(SQLiteOpenHelper database, String tableName) {
        this.database = database;
        this.tableName = tableName;
    }

    /**
     * Returns the open cursor for the caller to close, or null when opening the database or
     * running the query throws SQLiteException or IllegalStateException.
     */
    private Cursor query2(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        String query = "query ex: ";
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            return db.query(tableName, new String[] {"*"}, selection, selectionArgs, groupBy, having, orderBy);
        } catch (SQLiteException e) {
            query = "query ex :SQLiteException";
        } catch (IllegalStateException e) {
            query = query + "IllegalStateException";
        }
        Logger.debug("DBHandler", query);
        return null;
    }

    /**
     * Accepts null so a failed query's result can be passed unchanged; a close failure is only
     * logged.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        try {
            cursor.close();
        } catch (IllegalStateException e) {
            Logger.error("DBHandler", "closeCursor ex:", e);
        }
    }

    /**
     * Returns the number of rows changed, or 0 on failure, so a failure and a selection that
     * matched nothing look the same to the caller.
     */
    public int update2(DatabaseEntity data, String selection, String[] selectionArgs) {
        String update = "update ex: ";
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            return db.update(tableName, data.toRecord(), selection, selectionArgs);
        } catch (SQLiteException e) {
            update = "update ex : SQLiteException";
        } catch (IllegalStateException e) {
            update = update + "IllegalStateException";
        }
        Logger.debug("DBHandler", update);
        return 0;
    }

    /**
     * Returns the new row id, or -1 when insertOrThrow raises SQLiteException or the database is
     * in an illegal state.
     */
    public long insert(DatabaseEntity data) {
        String insert = "insert ex : ";
        try {
            ContentValues contentValues = data.toRecord();
            SQLiteDatabase db = database.getWritableDatabase();
            return db.insertOrThrow(tableName, null, contentValues);
        } catch (SQLiteException e) {
            insert = insert + "SQLiteException";
        } catch (IllegalStateException e) {
            insert = insert + "IllegalStateException";
        }
        Logger.debug("DBHandler", insert);
        return -1L;
    }

    public <T extends DatabaseEntity> List<T> queryList(Class<T> clazz, String selection, String[] selectionArgs,
        String groupBy, String having, String orderBy) {
        List<T> datas = new ArrayList<>();
        Cursor cursor = query2(selection, selectionArgs, groupBy, having, orderBy);
        // A null cursor skips the loop and yields an empty list.
        if (cursor != null) {
            try {
                T value;
                while (cursor.moveToNext()) {
                    value = (T) DataSourceUtil.newEntityInstance(clazz);
                    // Rows whose entity could not be created are skipped, so the list can be
                    // shorter than the cursor.
                    if (value != null) {
                        value.toBean(cursor);
                        datas.add(value);
                    }
                }
            } catch (Throwable e) {
                // The cursor is closed before the error is rethrown, and the rethrow skips the
                // close below, so it is closed once.
                closeCursor(cursor);
                throw e;
            }
        }

        closeCursor(cursor);
        return datas;
    }
}
