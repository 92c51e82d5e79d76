/*
 * Stand-in for the outside card-engine library (flexible layout): a JSON array whose nested objects
 * are read back as FLMap, sharing the stored values, and whose accessors never throw.
 */
package com.huawei.flexiblelayout.data.primitive;

import org.json.JSONArray;
import org.json.JSONException;

public class FLArray extends JSONArray {
    public static FLArray of(JSONArray json) {
        FLArray array = new FLArray();
        for (int i = 0; i < json.length(); i++) {
            array.put(FLMap.toFL(json.opt(i)));
        }
        return array;
    }

    public int size() {
        return length();
    }

    @Override
    public Object get(int index) {
        return opt(index);
    }

    public FLMap optMap(int index) {
        Object value = FLMap.toFL(opt(index));
        if (value instanceof FLMap && value != opt(index)) {
            try {
                put(index, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return value instanceof FLMap ? (FLMap) value : null;
    }
}
