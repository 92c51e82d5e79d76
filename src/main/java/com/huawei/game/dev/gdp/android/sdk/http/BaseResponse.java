/*
 * toJson writes every non-static instance field through RequestBean.toJsonObject, and fromJson has
 * Gson build a fresh instance of the runtime class, then copies its fields onto this object,
 * walking the class chain up to Object.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the response beans, filled from the response JSON.
 */
public abstract class BaseResponse {
    public static void setIsDebug(boolean isDebug) {
        HttpConfig.setDebug(isDebug);
    }

    public String toJson() throws IllegalAccessException {
        return RequestBean.toJsonObject(this, false).toString();
    }

    /**
     * Fills this bean's fields from the JSON object.
     */
    public void fromJson(JSONObject json) throws ClassNotFoundException, IllegalAccessException {
        // Every non-static, non-final field is overwritten from parsed, so a key absent from the
        // JSON replaces this bean's current value with whatever the fresh instance holds.
        Object parsed = new Gson().fromJson(json.toString(), Class.forName(getClass().getName()));
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(this, field.get(parsed));
                }
            }
        }
    }
}
