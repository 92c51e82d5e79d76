/*
 * A single shared instance keeps int flags in the private SharedPreferences file "is_flag". Each
 * method returns the default or does nothing when the context is null. Writes go through apply, so
 * they update memory at once and reach disk asynchronously.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreFlag {

    /**
     * The holder class is initialized by the JVM once, on the first call, which creates the single
     * instance.
     */
    public static StoreFlag getInstance() {
        return StoreFlag.SingletonHolder.INSTANCE;
    }

    public int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences("is_flag", Context.MODE_PRIVATE);
            if (sharedPref == null) {
                return defaultValue;
            } else {
                try {
                    // Reading a key that holds a non-int value throws, so the catch removes that
                    // entry and returns the default. Later reads then get the default without
                    // throwing, and putInt can store a fresh int.
                    return sharedPref.getInt(key, defaultValue);
                } catch (Exception e) {
                    sharedPref.edit().remove(key).apply();
                    return defaultValue;
                }
            }
        }
    }

    /**
     * Removes one key. Failures are logged and swallowed, so callers never see an exception.
     */
    public void remove2(Context context, String key) {
        if (context == null) {
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences("is_flag", Context.MODE_PRIVATE);

            try {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.remove(key);
                editor.apply();
            }catch (Exception e){
                Logger.d("StoreFlag", "clearByMediaId error!!key:" + key);
            }
        }
    }

    /**
     * Stores the value under key, replacing any earlier value of any type.
     */
    public void putInt(Context context, String key, int value) {
        if (context == null) {
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences("is_flag", Context.MODE_PRIVATE);

            try {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(key, value);
                editor.apply();
            }catch (Exception e){
                Logger.d("StoreFlag", "putInt error!!key:" + key);
            }
        }
    }

    private static final class SingletonHolder {
        private static final com.huawei.game.dev.gdp.android.sdk.support.StoreFlag INSTANCE = new com.huawei.game.dev.gdp.android.sdk.support.StoreFlag();
    }
}
