/*
 * Maps database entity objects to SQLite rows by reflection. Only fields whose names end in "_"
 * become columns, and each entity decides through getColumnName whether that trailing underscore
 * is dropped from the column name. buildCreateTableSql builds the schema from the same fields that
 * buildInsertSql turns into "?" placeholders. bindStatementValues then fills those placeholders in
 * field order, and toContentValues offers the same row as ContentValues. fillFromCursor writes a
 * row back into an instance, which newEntityInstance can create. BaseResponse fields are stored as
 * JSON text, List fields as text joined with "|###|", and booleans as 0 or 1.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.huawei.game.dev.gdp.android.sdk.datastorage.database.DatabaseEntity;
import com.huawei.game.dev.gdp.android.sdk.http.BaseResponse;
import com.huawei.secure.android.common.util.SafeString;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataSourceUtil {
    /**
     * Keys are field type simple names as returned by getSimpleName, so "int" and "Integer" are
     * different keys. "JsonBean" is not a type name; it is the lookup key used for any
     * BaseResponse subtype.
     */
    protected static final Map<String, String> sqlTypeMap = new ArrayMap<>();

    static {
        sqlTypeMap.put("String", "TEXT");
        sqlTypeMap.put("long", "INTEGER");
        sqlTypeMap.put("int", "INTEGER");
        sqlTypeMap.put("float", "REAL");
        sqlTypeMap.put("boolean", "INTEGER");
        sqlTypeMap.put("JsonBean", "TEXT");
    }

    /**
     * Returns i + 1 even when toJson throws and nothing is bound. Later values therefore keep
     * their placeholder positions, and this slot stays unbound.
     */
    private static int bindJsonBean(SQLiteStatement statement, int i, BaseResponse baseResponse) {
        int next = i + 1;
        try {
            statement.bindString(i, baseResponse.toJson());
        } catch (IllegalAccessException e) {
            Logger.warn("DataSourceUtil", "toJson failed: " + e.toString());
        }
        return next;
    }

    // Only fields whose names end with "_" are mapped to columns.
    public static ContentValues toContentValues(DatabaseEntity entity) {
        // A field holding null is left out of the ContentValues entirely, whereas
        // bindStatementValues binds SQL NULL for it.
        Field[] fields = ReflectUtil.getFields(entity.getClass());
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < fields.length; i++) {
            String name;
            Object obj;
            try {
                fields[i].setAccessible(true);
                name = fields[i].getName();
                if (!name.endsWith("_")) {
                    continue;
                }
                obj = fields[i].get(entity);
                if (obj == null) {
                    continue;
                }
            } catch (IllegalAccessException e) {
                continue;
            }
            String columnName = getColumnName(entity, name);
            String str;
            if (obj instanceof String) {
                str = (String) obj;
            } else if (obj instanceof Integer) {
                Integer num = (Integer) obj;
                contentValues.put(columnName, num);
                continue;
            } else if (obj instanceof Long) {
                Long l = (Long) obj;
                contentValues.put(columnName, l);
                continue;
            } else if (obj instanceof Boolean) {
                // Booleans are stored as 1 or 0, which matches fillFromCursor, where only 1 reads
                // back as true.
                Integer num2 = ((Boolean) obj).booleanValue() ? 1 : 0;
                contentValues.put(columnName, num2);
                continue;
            } else if (obj instanceof BaseResponse) {
                putJsonBean(columnName, contentValues, (BaseResponse) obj);
                continue;
            } else if (obj instanceof Float) {
                contentValues.put(columnName, (Float) obj);
                continue;
            } else if (!(obj instanceof List)) {
                Logger.warn("DataSourceUtil", "unsupport type");
                continue;
            } else {
                // Elements are joined through their string form. For example, ["a","b"] becomes
                // "a|###|b", which readListField splits back into strings.
                str = TextUtils.join("|###|", (List) obj);
            }
            contentValues.put(columnName, str);
        }
        return contentValues;
    }

    /**
     * Needs a declared no-argument constructor of any visibility. Returns null when that
     * constructor is missing or any instantiation step fails, logging the reason.
     */
    public static DatabaseEntity newEntityInstance(Class<? extends DatabaseEntity> cls) {
        Constructor<?> constructor = null;
        String message = null;
        DatabaseEntity entity = null;
        boolean isAccessible = false;
        try {
            constructor = cls.getDeclaredConstructor();
            isAccessible = constructor.isAccessible();
        } catch (NoSuchMethodException e) {
            Logger.warn("DataSourceUtil", "table failed:NoSuchMethodException");
        }
        if (constructor != null) {
            try {
                constructor.setAccessible(true);
                entity = (DatabaseEntity) constructor.newInstance();
            } catch (IllegalAccessException e2) {
                message = "table failed:IllegalAccessException";
            } catch (InstantiationException e3) {
                message = "table failed:InstantiationException";
            } catch (InvocationTargetException e4) {
                message = "table failed:InvocationTargetException";
            } finally {
                // Restores the constructor's previous accessibility whether or not newInstance
                // succeeded.
                constructor.setAccessible(isAccessible);
            }
            if (message != null) {
                Logger.warn("DataSourceUtil", message);
            }
        }
        return entity;
    }

    /**
     * Drops one trailing underscore only when the entity asks for it through isFiledCutUnderline.
     * For example, "title_" becomes "title" when the flag is true and stays "title_" when it is
     * false.
     */
    private static String getColumnName(DatabaseEntity entity, String str) {
        String columnName = str;
        if (entity.isFiledCutUnderline() && str.endsWith("_")) {
            columnName = SafeString.substring(str, 0, str.length() - 1);
        }
        return columnName;
    }

    /**
     * Trace with fields id_ and title_ and the underscore cut on: the result is "insert into T
     * (id,title) values (?,?) ". With no "_" fields it is "insert into T () values () ".
     * Placeholders are positional, so they line up with bindStatementValues only while both see
     * the same "_" fields in the same order.
     */
    public static String buildInsertSql(String str, DatabaseEntity entity) {
        Field[] fields = ReflectUtil.getFields(entity.getClass());
        StringBuilder sql = new StringBuilder(255);
        sql.append("insert into ").append(str);
        StringBuilder columns = new StringBuilder(255);
        columns.append(" (");
        StringBuilder placeholders = new StringBuilder(255);
        placeholders.append(" (");
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            String name = fields[i].getName();
            if (name.endsWith("_")) {
                columns.append(getColumnName(entity, name));
                columns.append(",");
                placeholders.append("?,");
            }
        }
        // Removes only the comma left after the last column. When no column was added, the last
        // character is "(" and nothing is removed.
        if (columns.charAt(columns.length() - 1) == ',') {
            columns.deleteCharAt(columns.length() - 1);
        }
        StringBuilder columnList = columns.append(") ");
        if (placeholders.charAt(placeholders.length() - 1) == ',') {
            placeholders.deleteCharAt(placeholders.length() - 1);
        }
        return sql.append(columnList.toString()).append("values").append(placeholders.append(") ").toString()).toString();
    }

    /**
     * Fields whose column is missing from the cursor (index -1) keep their current values.
     * Primitive types are matched by simple name, so boxed fields such as Integer fall through to
     * the unsupported-type warning.
     */
    public static void fillFromCursor(DatabaseEntity entity, Cursor cursor) {
        Field[] fields = ReflectUtil.getFields(entity.getClass());
        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].setAccessible(true);
                String name = fields[i].getName();
                if (name.endsWith("_")) {
                    String simpleName = fields[i].getType().getSimpleName();
                    int columnIndex = cursor.getColumnIndex(getColumnName(entity, name));
                    if (columnIndex != -1) {
                        if (simpleName.equals("String")) {
                            fields[i].set(entity, cursor.getString(columnIndex));
                        } else if (simpleName.equals("int")) {
                            fields[i].set(entity, Integer.valueOf(cursor.getInt(columnIndex)));
                        } else if (simpleName.equals("long")) {
                            fields[i].set(entity, Long.valueOf(cursor.getLong(columnIndex)));
                        } else if (simpleName.equals("float")) {
                            fields[i].set(entity, Float.valueOf(cursor.getFloat(columnIndex)));
                        } else if (simpleName.equals("boolean")) {
                            // Any stored value other than 1 reads back as false.
                            fields[i].set(entity, Boolean.valueOf(cursor.getInt(columnIndex) == 1));
                        } else if (BaseResponse.class.isAssignableFrom(fields[i].getType())) {
                            readJsonField(entity, cursor, fields, columnIndex, i);
                        } else if (List.class.isAssignableFrom(fields[i].getType())) {
                            readListField(entity, cursor, fields, columnIndex, i);
                        } else {
                            Logger.warn("DataSourceUtil", "unsupport field type:" + simpleName + " " + fields[i].getName());
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                Logger.warn("DataSourceUtil", "IllegalAccessException:" + e.toString());
            }
        }
    }

    /**
     * An empty or null column leaves the field untouched. Otherwise the field's own declared type
     * is instantiated through its no-argument constructor and filled by fromJson.
     */
    private static void readJsonField(DatabaseEntity entity, Cursor cursor, Field[] fields, int columnIndex, int fieldIndex) throws IllegalAccessException {
        try {
            String string = cursor.getString(columnIndex);
            if (!TextUtils.isEmpty(string)) {
                JSONObject jsonObject = new JSONObject(string);
                BaseResponse bean = (BaseResponse) fields[fieldIndex].getType().newInstance();
                bean.fromJson(jsonObject);
                fields[fieldIndex].set(entity, bean);
            }
        } catch (JSONException e) {
            Logger.warn("DataSourceUtil", "can not paser json");
        } catch (InstantiationException e2) {
            Logger.warn("DataSourceUtil", "can not instance ");
        } catch (ClassNotFoundException e3) {
            Logger.warn("DataSourceUtil", "can not find class");
        }
    }

    /**
     * The index starts at 1 because SQLiteStatement bind positions are 1-based. Each bound "_"
     * field advances it by one, matching the placeholder order that buildInsertSql produced.
     */
    public static void bindStatementValues(DatabaseEntity entity, SQLiteStatement statement) {
        Field[] fields = ReflectUtil.getFields(entity.getClass());
        int index = 1;
        for (int i = 0; i < fields.length; i++) {
            try {
                if (!fields[i].isAccessible()) {
                    int fieldIndex = i;
                    // setAccessible runs inside doPrivileged, so the access change is made with
                    // this class's own permissions.
                    AccessController.doPrivileged(new PrivilegedAction<Object>() {
                        @Override
                        public Object run() {
                            fields[fieldIndex].setAccessible(true);
                            return null;
                        }
                    });
                }
                String name = fields[i].getName();
                if (name.endsWith("_")) {
                    Object obj = fields[i].get(entity);
                    if (obj == null) {
                        // Null values still take up a placeholder, which keeps later fields on
                        // their correct positions.
                        statement.bindNull(index);
                        index++;
                    } else if (obj instanceof String) {
                        statement.bindString(index, (String) obj);
                        index++;
                    } else if (obj instanceof Integer) {
                        statement.bindLong(index, (long) ((Integer) obj).intValue());
                        index++;
                    } else if (obj instanceof Long) {
                        statement.bindLong(index, ((Long) obj).longValue());
                        index++;
                    } else if (obj instanceof Boolean) {
                        statement.bindLong(index, ((Boolean) obj).booleanValue() ? 1 : 0);
                        index++;
                    } else if (obj instanceof BaseResponse) {
                        index = bindJsonBean(statement, index, (BaseResponse) obj);
                    } else if (obj instanceof Float) {
                        // Floats are widened to double, because SQLiteStatement binds real numbers
                        // only as double.
                        statement.bindDouble(index, ((Float) obj).doubleValue());
                        index++;
                    } else if (!(obj instanceof List)) {
                        Logger.warn("DataSourceUtil", "unsupport type");
                    } else {
                        statement.bindString(index, TextUtils.join("|###|", (List) obj));
                        index++;
                    }
                }
            } catch (IllegalAccessException e) {
                // skip fields that cannot be read
            }
        }
    }

    /**
     * If toJson throws, the column is still written with an empty string rather than being left
     * out.
     */
    private static void putJsonBean(String columnName, ContentValues contentValues, BaseResponse baseResponse) {
        String json = "";
        try {
            json = baseResponse.toJson();
        } catch (IllegalAccessException e) {
            Logger.warn("DataSourceUtil", "can not toJson");
        }
        contentValues.put(columnName, json);
    }

    /**
     * The table is named by the entity's getDefaultTableName.
     */
    public static String buildCreateTableSql(DatabaseEntity entity) {
        return buildCreateTableStatement(entity, entity.getDefaultTableName());
    }

    /**
     * Trace for fields name_ (String) and flag_ (boolean) with the underscore cut on: "create
     * table T (  _id INTEGER primary key autoincrement  , name TEXT , flag INTEGER ) ". "_" fields
     * whose type is not in the map and is neither a BaseResponse nor a List get no column.
     */
    private static String buildCreateTableStatement(DatabaseEntity entity, String str) {
        Field[] fields = ReflectUtil.getFields(entity.getClass());
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(str);
        builder.append(" ( ");
        builder.append("_id INTEGER primary key autoincrement ");
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            String name = fields[i].getName();
            if (name.endsWith("_")) {
                String sqlType = sqlTypeMap.get(fields[i].getType().getSimpleName());
                // Type-name lookup runs first. BaseResponse and List fields are only checked when
                // their simple name had no entry.
                if (sqlType == null && BaseResponse.class.isAssignableFrom(fields[i].getType())) {
                    sqlType = sqlTypeMap.get("JsonBean");
                }
                if (sqlType == null && List.class.isAssignableFrom(fields[i].getType())) {
                    sqlType = sqlTypeMap.get("String");
                }
                if (sqlType != null) {
                    String columnName = getColumnName(entity, name);
                    builder.append(" , ");
                    builder.append(columnName);
                    builder.append(" ");
                    builder.append(sqlType);
                }
            }
        }
        builder.append(" ) ");
        return builder.toString();
    }

    /**
     * Empty or null text leaves the field untouched. Arrays.asList returns a fixed-size list, so
     * callers cannot add to or remove from the restored list.
     */
    private static void readListField(DatabaseEntity entity, Cursor cursor, Field[] fields, int columnIndex, int fieldIndex) {
        try {
            String string = cursor.getString(columnIndex);
            if (!TextUtils.isEmpty(string)) {
                // the separator is a regex, so its pipes must be escaped
                fields[fieldIndex].set(entity, Arrays.asList(string.split("\\|###\\|")));
            }
        } catch (IllegalAccessException e) {
            Logger.warn("DataSourceUtil", "get list value illegal option");
        }
    }
}
