/*
 * Stand-in for the outside card-engine library (flexible layout): an analytics record, reported to
 * the engine's log. A Builder is never changed: put returns a new one, so shared builders stay clean.
 */
package com.huawei.flexiblelayout.services.analytics;

import android.content.Context;

import com.huawei.flexiblelayout.log.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Record {
    private final String name;

    private final Map<String, Object> fields;

    Record(String name, Map<String, Object> fields) {
        this.name = name;
        this.fields = fields;
    }

    public void report() {
        Log.i("Record", name + " " + fields);
    }

    public static class Builder {
        private final String name;

        private final Map<String, Object> fields;

        public Builder(String name) {
            this(name, new LinkedHashMap<>());
        }

        private Builder(String name, Map<String, Object> fields) {
            this.name = name;
            this.fields = fields;
        }

        public Builder put(String key, Object value) {
            Map<String, Object> copy = new LinkedHashMap<>(fields);
            copy.put(key, value);
            return new Builder(name, copy);
        }

        public Record build(Context context) {
            return new Record(name, fields);
        }
    }
}
