/*
 * Wraps org.json with null-tolerant helpers: a put that can skip empty values, typed getters that
 * swallow errors and return defaults, and list/map to JSON conversions. jsonToMap parses text and
 * hands the object to fillMap, which recurses into nested objects and into fillMapList for arrays.
 * Scalar entries pass through putMapEntry for sanitizing. Most failures come back as null, "" or
 * the given default instead of an exception.
 */
package com.ew.commonlogsdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject putJsonValue(JSONObject json, String key, Object value) {
        // Defaults ignore0 to true, so empty values are skipped.
        return putJsonValue(json, key, value, true);

    }

    public static JSONObject putJsonValue(JSONObject json, String key, Object value, boolean ignore0) {
        // A null input yields a fresh object, so callers must use the returned object rather than
        // their original reference.
        if (json == null) {
            json = new JSONObject();
        }
        if (TextUtils.isEmpty(key)) {
            return json;
        }
        // When ignore0 is set, values for which StringUtils.isEmptyValue holds are left out. Put
        // failures are ignored and the object comes back unchanged.
        if (ignore0) {
            if (StringUtils.isEmptyValue(value)) {
                return json;
            }
        }
        try {
            json.put(key, value);
        } catch (Exception e) {
        }
        return json;
    }

    public static int getJsonInt(JSONObject json, String key) {
        int k = 0;
        try {
            // Reads the value as a string and then parses it, so 5 and "5" both give 5. A missing
            // key, a null object or text such as "5.0" gives 0.
            k = Integer.parseInt(json.getString(key));
        } catch (Exception e) {
        }
        return k;
    }

    public static int getJsonIntOrDefault(JSONObject json, String key, int defVal) {
        try {
            // Same parsing as getJsonInt, but any failure returns defVal.
            return Integer.parseInt(json.getString(key));
        } catch (Exception e) {
        }
        return defVal;
    }

    public static String getJsonString(JSONObject json, String key) {
        return getJsonStringOrDefault(json, key, null);
    }

    public static String getJsonStringOrDefault(JSONObject json, String key, String defVal) {
        try {
            // JSONObject.getString converts numbers and booleans to text, so {"a":1} gives "1"; a
            // missing key gives defVal.
            return json.getString(key);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static String getString(String jsonStr, String key) {
        return getJsonStringOrDefault(jsonStr, key, null);
    }

    public static String getJsonStringOrDefault(String jsonStr, String key, String defVal) {
        try {
            // The text is parsed on each call; invalid JSON gives defVal.
            JSONObject json = new JSONObject(jsonStr);
            return getJsonStringOrDefault(json, key, defVal);
        } catch (JSONException e) {
        }
        return defVal;
    }

    public static JSONArray toJsonArray(List<?> list) {
        // Null and empty lists both give null, so listToJsonString returns "" for either.
        if (list == null || list.isEmpty()) {
            return null;
        }

        try {
            return new JSONArray(list);
        } catch (Exception e) {
        }
        return null;
    }

    public static String listToJsonString(List<?> list) {
        String jsonString = "";
        if (list != null && !list.isEmpty()) {
            JSONArray jsonArray = JsonUtils.toJsonArray(list);
            if (jsonArray != null) {
                jsonString = jsonArray.toString();
            }
        }
        return jsonString;
    }

    public static JSONObject mapToJsonObject(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        // Null and empty maps both give null, and mapToJsonString turns that into "".
        if (map.isEmpty()) {
            return null;
        }

        try {
            return new JSONObject(map);
        } catch (Exception e) {
        }
        return null;
    }

    public static String mapToJsonString(Map<String, Object> map) {
        JSONObject jsonObject = JsonUtils.mapToJsonObject(map);
        if (jsonObject != null) {
            return jsonObject.toString();
        } else {
            return "";
        }
    }

    public static Map<String, Object> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            // Parse failures return null rather than an empty map.
            JSONObject jsonObject = new JSONObject(json);
            Map<String, Object> map = new HashMap<String, Object>();
            fillMap(jsonObject, map);
            return map;
        } catch (Exception e) {
        }
        return null;
    }

    static public void fillMap(JSONObject jsonobj, Map<String, Object> map) {
        try {
            Iterator<String> iterator = jsonobj.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                // Keys are trimmed before the lookup. A JSONException stops the loop, and entries
                // already copied stay in the map.
                key = key.trim();
                if (jsonobj.get(key) instanceof JSONObject) {
                    Map<String, Object> subMap = new HashMap<String, Object>();
                    fillMap((JSONObject) jsonobj.get(key), subMap);
                    map.put(key, subMap);
                } else if (jsonobj.get(key) instanceof JSONArray) {
                    List<Map<String, Object>> subList = new ArrayList<Map<String, Object>>();
                    fillMapList((JSONArray) jsonobj.get(key), subList);
                    map.put(key, subList);
                } else {
                    putMapEntry(key, jsonobj.get(key), map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void fillMapList(JSONArray json,
                                   List<Map<String, Object>> list, String... keys) {
        try {
            // Only JSONObject elements are kept; numbers, strings and nested arrays are dropped,
            // so [1,{"a":2}] gives a one-element list.
            for (int i = 0; i < json.length(); i++) {
                if (json.get(i) instanceof JSONObject) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    JsonUtils.fillMap((JSONObject) json.get(i), map);
                    list.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    static public void putMapEntry(String key, Object val, Map<String, Object> map) {
        // Keys and String values pass through StringUtils.sanitize; numbers, booleans and
        // JSONObject.NULL are stored unchanged.
        key = StringUtils.sanitize(key);
        if (val instanceof String) {
            String value = (String) val;
            value = StringUtils.sanitize(value);
            map.put(key, value);
        } else {
            map.put(key, val);
        }
    }
}
