/*
 * Keeps one long per (user id, key) pair in a single SQLite table, through one helper shared by
 * the process. A write replaces any row with the same pair, a read returns 0 when no row exists,
 * and a delete removes just that pair.
 */
package com.huawei.game.dev.gdp.android.sdk.video.impl.util.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Per-user video values (such as play positions) in a small database.
 */
public class StoreDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "video_store";

    private static StoreDbHelper instance;

    private StoreDbHelper(Context context) {
        super(context, "gdp_video_store.db", null, 1);
    }

    public static synchronized StoreDbHelper getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is kept for the helper's whole life; contexts passed
            // later are ignored.
            instance = new StoreDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key is what makes CONFLICT_REPLACE in saveValue overwrite an
        // existing row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT, key TEXT, value INTEGER, PRIMARY KEY (user_id, key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long queryValue(String userId, String key) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"value"}, "user_id = ? AND key = ?",
            new String[] {userId, key}, null, null, null)) {
            // 0 stands both for a missing row and for a stored 0; try-with-resources closes the
            // cursor.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public void saveValue(String userId, String key, long value) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteValue(String userId, String key) {
        getWritableDatabase().delete(TABLE, "user_id = ? AND key = ?", new String[] {userId, key});
    }
}
