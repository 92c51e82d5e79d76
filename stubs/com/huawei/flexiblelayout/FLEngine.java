/*
 * Stand-in for the outside card-engine library (flexible layout): the app-wide registry of cards
 * (a name, the card class and its data class) and services, and the maker of cards and card data.
 */
package com.huawei.flexiblelayout;

import android.content.Context;

import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.json.codec.JsonPacked;
import com.huawei.flexiblelayout.log.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FLEngine {
    private static FLEngine instance;

    private final Map<String, Class<?>[]> cards = new HashMap<>();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized FLEngine getInstance(Context context) {
        if (instance == null) {
            instance = new FLEngine();
        }
        return instance;
    }

    /** Registers a card under name; dataClass needs a (String type) constructor. */
    public synchronized void register(String name, Class<? extends FLCard> cardClass, Class<? extends FLCardData> dataClass) {
        cards.put(name, new Class<?>[] {cardClass, dataClass});
    }

    public synchronized <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    public synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public <T> T getService(Class<T> type, FLayout layout) {
        return getService(type);
    }

    /** A new card registered under name, or null when none is. */
    public synchronized FLCard<FLCardData> createCard(String name) {
        Class<?>[] entry = cards.get(name);
        if (entry == null) {
            Log.w("FLEngine", "no card registered as " + name);
            return null;
        }
        return (FLCard<FLCardData>) newInstance(entry[0], new Class<?>[0]);
    }

    /** The data of card name for row: its registered data class, fields filled from row by @JsonPacked. */
    public synchronized FLCardData createData(String name, FLMap row) {
        Class<?>[] entry = cards.get(name);
        FLCardData data = entry == null ? new FLCardData(name)
                : (FLCardData) newInstance(entry[1], new Class<?>[] {String.class}, name);
        data.setData(row);
        for (Class<?> c = data.getClass(); c != FLCardData.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JsonPacked packed = field.getAnnotation(JsonPacked.class);
                if (packed != null && !row.isNull(packed.value())) {
                    fill(data, field, row, packed.value());
                }
            }
        }
        return data;
    }

    private static void fill(Object target, Field field, FLMap row, String key) {
        Class<?> type = field.getType();
        Object value = type == int.class || type == Integer.class ? (Object) row.optInt(key)
                : type == long.class || type == Long.class ? (Object) row.optLong(key)
                : type == boolean.class || type == Boolean.class ? (Object) row.optBoolean(key)
                : type == double.class || type == Double.class ? (Object) row.optDouble(key)
                : type == String.class ? row.optString(key) : row.get(key);
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.w("FLEngine", "cannot fill " + field + " from " + key + ": " + e);
        }
    }

    private static Object newInstance(Class<?> type, Class<?>[] params, Object... args) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(params);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
    }
}
