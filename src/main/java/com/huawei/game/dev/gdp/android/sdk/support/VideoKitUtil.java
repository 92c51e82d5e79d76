/*
 * Static helpers for video playback: display rotation to lock angle, battery percent, the
 * auto-rotate setting, class presence, and two small key-value stores. putCache and getCacheLong
 * keep persisted values per user in StoreDbHelper when DeviceUtils gives a user id and in
 * StoreFlag otherwise, and keep other values in the in-memory longCache. setIntValue and
 * getIntValue use intCache, unless DeviceUtils.useSharedValue is true, in which case every key
 * shares lockedValue.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.video.api.DeviceUtils;
import com.huawei.game.dev.gdp.android.sdk.video.impl.util.store.db.StoreDbHelper;
import com.huawei.hms.ui.SafeIntent;

import java.util.HashMap;

public class VideoKitUtil {
    private static final HashMap<String, Integer> intCache = new HashMap<>();
    /**
     * Values are Integer, so longs put through putCache are cut to int.
     */
    private static final HashMap<String, Integer> longCache = new HashMap<>();
    /**
     * Starts at -1, the same value getIntValue returns for an unknown key.
     */
    private static int lockedValue = -1;

    public static int getLockInitDegree(Activity activity) {
        try {
            // Rotation 1 maps to 270 and 3 to 90; 0, 2 and any exception give 0.
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case 1:
                    return 270;
                case 3:
                    return 90;
                default:
                    return 0;
            }
        } catch (Exception e) {
            Logger.error("VideoKitUtil", "getLockInitDegree: " + e);
            return 0;
        }
    }

    public static int getBatteryLevel(Context context) {
        // A null receiver returns the last sticky battery broadcast without registering anything.
        // Example: level 45 and scale 50 give 90; missing extras default to level 0 and scale 100.
        Intent intent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        return intent != null ? new SafeIntent(intent).getIntExtra("level", 0) * 100 / new SafeIntent(intent).getIntExtra("scale", 100) : 0;
    }

    public static long getCacheLong(Context context, String key, boolean persist) {
        // An empty key reads as 0. Persisted values follow the same user-id choice as putCache, so
        // a value written under one user id is not seen under another or without one.
        if (key == null || TextUtils.isEmpty(key)) {
            return 0;
        } else if (persist) {
            String userId = DeviceUtils.getUserId();
            if (userId != null) {
                StoreDbHelper store = StoreDbHelper.getInstance(context.getApplicationContext());
                return store.queryValue(userId, key);
            } else {
                return StoreFlag.getInstance().getInt(context, key, 0);
            }
        } else if (longCache.containsKey(key)) {
            Integer value = longCache.get(key);
            return value == null ? 0 : value.intValue();
        } else {
            return 0;
        }
    }


    private static void removeCache(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        StoreFlag.getInstance().remove2(context, key);
    }

    public static void putCache(Context context, String key, long value, boolean persist) {
        if (context == null || key == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (persist) {
            String userId = DeviceUtils.getUserId();
            StoreDbHelper store;
            // A zero value is stored by deleting the entry, from the database or through
            // removeCache.
            if (value == 0L) {
                if (userId != null) {
                    store = StoreDbHelper.getInstance(context.getApplicationContext());
                    store.deleteValue(userId, key);
                } else {
                    removeCache(context, key);
                }
            } else if (userId != null) {
                store = StoreDbHelper.getInstance(context.getApplicationContext());
                store.saveValue(userId, key, value);
            } else {
                StoreFlag.getInstance().putInt(context, key, (int) value);
            }

        } else {
            // The cast truncates: 5000000000 becomes 705032704.
            longCache.put(key, (int) value);
        }
    }

    public static void setIntValue(String key, int value) {
        if (DeviceUtils.useSharedValue()) {
            lockedValue = value;
        } else if (key != null) {
            intCache.put(key, value);
        }
    }

    public static boolean isAutoRotateOn(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                return Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation") != 0;
            } catch (Settings.SettingNotFoundException e) {
                Logger.error("VideoKitUtil", "SettingNotFoundException: " + e);
                return false;
            }
        }
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static int getIntValue(String key) {
        // In shared mode the key is ignored and the last value set under any key is returned.
        if (DeviceUtils.useSharedValue()) {
            return lockedValue;
        } else if (intCache.containsKey(key)) {
            Integer value = intCache.get(key);
            return value == null ? -1 : value;
        } else {
            return -1;
        }
    }
}
