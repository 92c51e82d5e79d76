/*
 * Stand-in for the outside card-engine library (flexible layout): a JSON object whose nested objects
 * and arrays are read back as FLMap/FLArray, sharing the stored values, and whose accessors never throw.
 */
package com.huawei.flexiblelayout.data.primitive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FLMap extends JSONObject {
    public FLMap() {
    }

    /** A copy of json whose nested objects and arrays are FLMap/FLArray. */
    public static FLMap of(JSONObject json) {
        FLMap map = new FLMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toFL(json.opt(key)));
        }
        return map;
    }

    static Object toFL(Object value) {
        if (value instanceof JSONObject && !(value instanceof FLMap)) {
            return of((JSONObject) value);
        }
        if (value instanceof JSONArray && !(value instanceof FLArray)) {
            return FLArray.of((JSONArray) value);
        }
        return value;
    }

    @Override
    public Object get(String key) {
        return opt(key);
    }

    @Override
    public FLMap put(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public FLMap put(String key, int value) {
        return put(key, (Object) value);
    }

    public FLMap optMap(String key) {
        Object value = toFL(opt(key));
        if (value instanceof FLMap && value != opt(key)) {
            put(key, value);
        }
        return value instanceof FLMap ? (FLMap) value : null;
    }

    public FLArray optArray(String key) {
        Object value = toFL(opt(key));
        if (value instanceof FLArray && value != opt(key)) {
            put(key, value);
        }
        return value instanceof FLArray ? (FLArray) value : null;
    }

    @Override
    public Keys keys() {
        List<String> list = new ArrayList<>();
        Iterator<String> it = super.keys();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return new Keys(list.iterator());
    }

    /** The keys, usable both as an iterator and in a for-each loop. */
    public static class Keys implements Iterator<String>, Iterable<String> {
        private final Iterator<String> it;

        Keys(Iterator<String> it) {
            this.it = it;
        }

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }

        @Override
        public String next() {
            return it.next();
        }

        @Override
        public Iterator<String> iterator() {
            return this;
        }
    }
}
