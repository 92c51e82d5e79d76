/*
 * Base class for rows stored through DataSourceUtil. A subclass turns itself into ContentValues
 * for writing and fills its own fields from a Cursor for reading. By default the table name is the
 * subclass's simple name, and column names keep a trailing underscore unless isFiledCutUnderline
 * is overridden.
 */
package com.huawei.game.dev.gdp.android.sdk.datastorage.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.huawei.game.dev.gdp.android.sdk.support.DataSourceUtil;

/**
 * A row of a table named after the class; its fields are the columns (see DataSourceUtil).
 */
public abstract class DatabaseEntity {
    /**
     * Whether a trailing "_" of a field name is left out of its column name.
     */
    public boolean isFiledCutUnderline() {
        return false;
    }

    public String getDefaultTableName() {
        return getClass().getSimpleName();
    }

    public ContentValues toRecord() {
        return DataSourceUtil.toContentValues(this);
    }

    public void toBean(Cursor cursor) {
        DataSourceUtil.fillFromCursor(this, cursor);
    }
}
