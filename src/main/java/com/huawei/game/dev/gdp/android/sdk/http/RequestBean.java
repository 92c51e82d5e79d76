/*
 * toJsonObject is the field walker shared with BaseResponse: with metaOnly true it keeps only
 * FieldMeta fields, with false every instance field. The url and reqContentType fields carry no
 * FieldMeta, so they never reach the request JSON that HttpExecutor signs and logs.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the request beans: the fields marked FieldMeta, this class's and its parents', form the
 * JSON body.
 */
public abstract class RequestBean {
    public enum ContentType {
        JSON,
        FORM
    }

    private ContentType reqContentType = ContentType.JSON;

    private String url;

    public abstract String getMethod();

    /**
     * The URL the bean was last reported for (HttpExecutor.reportRequest).
     */
    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public ContentType getReqContentType() {
        return reqContentType;
    }

    public void setReqContentType(ContentType reqContentType) {
        this.reqContentType = reqContentType;
    }

    public String toJson() throws IllegalAccessException {
        return toJsonObject(this, true).toString();
    }

    static JSONObject toJsonObject(Object bean, boolean metaOnly) throws IllegalAccessException {
        JSONObject json = new JSONObject();
        // Subclass fields come first, and json.has skips a later parent field of the same name;
        // putOpt adds no key for a null value, so a null subclass field lets the parent's field of
        // that name fill the key.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                    || (metaOnly && !field.isAnnotationPresent(FieldMeta.class)) || json.has(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    json.putOpt(field.getName(), field.get(bean));
                } catch (JSONException e) {
                    // A JSONException, e.g. from a NaN or infinite double, surfaces as
                    // IllegalAccessException.
                    throw new IllegalAccessException(e.getMessage());
                }
            }
        }
        return json;
    }
}
