/*
 * Keeps static copies, both set by init, of the GrsUrlProvider URLs and the application context;
 * getValue and getServiceUrl read the map, and getInt reads manifest meta-data.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service URLs (from GrsUrlProvider at init) and the SDK's config values (manifest
 * meta-data named by ConfigKey).
 */
public final class PreferenceReader {
    private static final Map<String, String> URLS = new ConcurrentHashMap<>();

    private static Context context;

    private PreferenceReader() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        // init only adds or overwrites keys, so a second call never removes keys left by an
        // earlier one.
        for (Map.Entry<String, String> entry : new GrsUrlProvider().getUrls(context).entrySet()) {
            // ConcurrentHashMap rejects null values, so entries without a URL are skipped and
            // later read back as null.
            if (entry.getValue() != null) {
                URLS.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static String getValue(String key) {
        return URLS.get(key);
    }

    public static String getServiceUrl(String key) {
        return getValue(key);
    }

    public static int getInt(ConfigKey key, int defaultValue) {
        // Before init the context is null; the resulting NullPointerException is caught like any
        // other failure and the default is returned.
        try {
            android.os.Bundle meta = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            return meta == null ? defaultValue : meta.getInt(key.getKey(), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
