/*
 * Converts between JSON text and Java beans with one shared Gson, and builds masked copies of
 * JSON. maskSensitiveFields parses the text, then toJsonObject writes each key and writes the real
 * value only for whitelisted keys, with "***" for the rest. toJsonValue recurses into nested
 * objects and arrays, so nested keys get the same check. The whitelist is read once, when the
 * class loads.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response.PageServiceResUtil;
import com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response.PageServiceResponse;
import com.huawei.game.dev.gdp.android.sdk.http.HttpConfig;
import com.huawei.game.dev.gdp.android.sdk.http.LogKeyWhitelist;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final Gson gson = new Gson();
    /**
     * If this is null, maskSensitiveFields returns an empty string.
     */
    private static HashSet<String> whitelist = LogKeyWhitelist.getInstance().getKeys();

    /**
     * convert json to java bean
     */
    public static <T> T fromJson(String content, Class<T> clazz) {
        if (TextUtils.isEmpty(content)) {
            Logger.logWarning("JsonUtils", "content is null.");
            return null;
        }
        // Matching is by simple name, so any class named PageServiceResponse is parsed by
        // PageServiceResUtil instead of Gson.
        if (clazz.getSimpleName().equals(PageServiceResponse.class.getSimpleName())) {
            return (T) PageServiceResUtil.parseResponse(content);
        }
        try {
            return gson.fromJson(content, clazz);
        } catch (Exception e) {
            Logger.logError("JsonUtils", "parse to class failed.");
            return null;
        }
    }

    /**
     * convert java bean to json
     */
    public static String toJson(Object beanObject) {
        try {
            return gson.toJson(beanObject);
        } catch (Exception e) {
            Logger.logError("JsonUtils", "parse to String failed.");
            return null;
        }
    }

    /**
     * Strings are quoted and escaped, and boxed primitives are printed as they are. Any other type
     * gives null, which StringBuilder.append writes as the text null.
     */
    private static String toJsonValue(Object value) throws JSONException {
        if (value instanceof String) {
            return JSONObject.quote(value.toString());
        }
        if ((value instanceof Integer) || (value instanceof Long) || (value instanceof Boolean)
            || (value instanceof Float) || (value instanceof Byte) || (value instanceof Character)
            || (value instanceof Double) || (value instanceof Short)) {
            return String.valueOf(value);
        }
        if (value instanceof JSONObject) {
            return toJsonObject((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            int length = ((JSONArray) value).length();
            if (length == 0) {
                return "[]";
            }
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            // Each element is followed by a comma and the last comma is removed, e.g. 1 and "a"
            // become "1,\"a\"," and then [1,"a"].
            for (int i = 0; i < length; i++) {
                sb.append(toJsonValue(((JSONArray) value).get(i)));
                sb.append(',');
            }
            removeTrailingComma(sb);
            sb.append("]");
            return sb.toString();
        }
        return null;
    }

    /**
     * 转化Json对象，同时对敏感字段进行脱敏
     */
    public static String maskSensitiveFields(String jsonObject) {
        // Debug builds get the text back unmasked.
        if (HttpConfig.isDebug()) {
            return jsonObject;
        }
        String jsonValue = null;
        try {
            if (whitelist == null) {
                return "";
            }
            // Malformed input is logged and the method returns null.
            jsonValue = toJsonObject(new JSONObject(jsonObject));
        } catch (JSONException e) {
            Logger.logError("JsonUtils", "can not get Json string: " + e.toString());
        }
        return jsonValue;
    }

    /**
     * 转化Json对象，不在白名单中的字段脱敏
     *
     * @param objectNode 转化的json对象
     * @return json string
     */
    private static String toJsonObject(JSONObject objectNode) throws JSONException {
        StringBuilder sb = new StringBuilder(512);
        sb.append("{");
        Iterator<String> it = objectNode.keys();
        while (it.hasNext()) {
            String key = it.next();
            sb.append("\"");
            sb.append(key);
            sb.append("\":");
            Object value = objectNode.opt(key);
            // A whitelisted key keeps its value, with nested objects masked key by key. Any other
            // key has its whole value replaced, e.g. {"id":5,"token":"x"} with only id listed
            // gives {"id":5,"token":"***"}.
            if (whitelist != null && whitelist.contains(key)) {
                sb.append(toJsonValue(value));
            } else {
                sb.append("\"");
                sb.append("***");
                sb.append("\"");
            }
            sb.append(',');
        }
        removeTrailingComma(sb);
        sb.append("}");
        return sb.toString();
    }

    private static void removeTrailingComma(StringBuilder sb) {
        int len = sb.length();
        // Deletes at most one comma, so an empty object stays "{" here and becomes "{}".
        if (len > 0 && ',' == sb.charAt(len - 1)) {
            sb.delete(len - 1, len);
        }
    }
}
