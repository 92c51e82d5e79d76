/*
 * Builds an Android Intent plus a system flag from an action, an existing Intent, or an FLMap. The
 * map constructor requires a non-empty "action", then applies class name, package, flags,
 * categories, data and type, and extras in that order, each step skipping absent or empty entries.
 * "system" defaults to false there, and the other constructors always leave it false.
 */
package com.huawei.jmessage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.flexiblelayout.data.primitive.FLArray;
import com.huawei.flexiblelayout.data.primitive.FLMap;

public class IntentBuilder {

    private final Intent intent;
    private final boolean system;

    public IntentBuilder(String action) throws Exception {
        if (TextUtils.isEmpty(action)) {
            throw new Exception("The action field must not be empty.");
        }
        intent = new Intent(action);
        system = false;
    }

    static void applyFlags(Intent intent, FLMap map) {
        FLArray array = map.optArray("flags");
        if (array == null || array.size() <= 0) {
            return;
        }
        int size = array.size();
        // Each entry is added as flag bits, so repeated flags are harmless.
        for (int i = 0; i < size; ++i) {
            intent.addFlags(array.optInt(i));
        }
    }

    static void applyClassName(Intent intent, FLMap map) {
        FLArray array = map.optArray("className");
        // Expects exactly two entries: a package name string or a Context first, then the class
        // name; any other shape, an empty class name, or a first entry of another type leaves the
        // component unset.
        if (array == null || array.size() != 2) {
            return;
        }
        Object pkg = array.get(0);
        String cls = array.optString(1);
        if (TextUtils.isEmpty(cls)) {
            return;
        }
        if (pkg instanceof String) {
            intent.setClassName((String) pkg, cls);
        } else if (pkg instanceof Context) {
            intent.setClassName((Context) pkg, cls);
        }
    }

    static void applyData(Intent intent, FLMap map) {
        String data = map.optString("data");
        String type = map.optString("type");
        // Data and type are set in one call when both are present, because setting only one on an
        // Intent clears the other; the Normalize variants normalize the URI scheme and the MIME
        // type.
        if (!TextUtils.isEmpty(data)) {
            if (!TextUtils.isEmpty(type)) {
                intent.setDataAndTypeAndNormalize(Uri.parse(data), type);
            } else {
                intent.setDataAndNormalize(Uri.parse(data));
            }
        } else if (!TextUtils.isEmpty(type)) {
            intent.setTypeAndNormalize(type);
        }
    }

    static void applyPackage(Intent intent, FLMap map) {
        String pkg = map.optString("package");
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isSystem() {
        return system;
    }

    static void applyCategories(Intent intent, FLMap map) {
        FLArray array = map.optArray("categories");
        if (array == null || array.size() <= 0) {
            return;
        }
        final int size = array.size();
        for (int i = 0; i < size; ++i) {
            String category = array.optString(i);
            if (!TextUtils.isEmpty(category)) {
                intent.addCategory(category);
            }
        }
    }

    static void applyExtras(Intent intent, FLMap map) {
        FLMap dump = map.optMap("extra");
        if (dump == null) {
            return;
        }
        // Each key of the "extra" map is copied as an extra; values of unsupported types are
        // dropped by putExtraValue.
        for (String key : dump.keys()) {
            Object value = dump.get(key);
            putExtraValue(intent, key, value);
        }
    }

    public IntentBuilder(Intent intent) {
        this.intent = intent;
        this.system = false;
    }

    /**
     * Picks the putExtra overload by the boxed runtime type, so e.g. an Integer 5 is stored as an
     * int extra and a Long 5 as a long; null or any other type, such as a nested map or array,
     * adds nothing.
     */
    static void putExtraValue(Intent intent, String key, Object value) {
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (Double) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (Float) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Short) {
            intent.putExtra(key, (Short) value);
        } else if (value instanceof Byte) {
            intent.putExtra(key, (Byte) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        }
    }

    public IntentBuilder(FLMap map) throws Exception {
        // A missing or empty action fails before any other field is read.
        String action = map.optString("action");
        if (TextUtils.isEmpty(action)) {
            throw new Exception("The action field must not be empty.");
        }
        intent = new Intent(action);
        applyClassName(intent, map);
        applyPackage(intent, map);
        applyFlags(intent, map);
        applyCategories(intent, map);
        applyData(intent, map);
        applyExtras(intent, map);
        system = map.optBoolean("system", false);
    }
}
