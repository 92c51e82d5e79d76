/*
 * Walks from the class up through its superclasses, stopping before Object, and collects every
 * declared field of any visibility, subclass fields first; a null class gives an empty array.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ReflectUtil {
    private ReflectUtil() {
    }

    /**
     * The declared fields of the class and of its superclasses.
     */
    public static Field[] getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                fields.add(field);
            }
        }
        return fields.toArray(new Field[0]);
    }
}
