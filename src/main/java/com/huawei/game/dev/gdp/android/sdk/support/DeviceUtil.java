/*
 * Reports device facts: the default locale's language, script and country, kept in a shared
 * concurrent map that loadLocale fills on first use and refreshLocale overwrites; whether total
 * RAM is at most 3 GiB, read once from the activity manager and cached; and brand or manufacturer
 * checks against fixed strings. Each locale getter reloads only when its cached entry is missing
 * (or empty, for language and country), so a locale change after the first load is not seen until
 * refreshLocale runs.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceUtil {

    /**
     * Zero means not yet read or that the read failed; in either case isLowMemory reads it again
     * on the next call.
     */
    private static long totalMemory;
    private static final Map<String, Object> localeCache = new ConcurrentHashMap<>();

    /**
     * Returns 0 on any exception, for example when the service lookup yields null, and callers
     * treat 0 as unknown.
     */
    private static long readTotalMemory(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.totalMem;
        } catch (Exception e) {
            Logger.debug("DeviceUtil", e.getMessage());
            return 0L;
        }
    }

    /**
     * loadLocale always stores a non-empty country (default "US"), so after one load this returns
     * the cached value without reloading.
     */
    public static String getCountry() {
        String country = (String) localeCache.get("Country");
        if (TextUtils.isEmpty(country)) {
            loadLocale();
            country = (String) localeCache.get("Country");
        }
        return country;
    }

    /**
     * Example: ("zh", "Hans", "CN") gives "zh_Hans_CN" and ("en", "", "US") gives "en_US"; an
     * empty language or country returns only the language, which may itself be empty or null.
     */
    public static String joinLocale(String language, String script, String country) {
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            return TextUtils.isEmpty(script) ? language + "_" + country : language + "_" + script + "_" + country;
        } else {
            return language;
        }
    }

    public static String getLanguage() {
        String language = (String) localeCache.get("Lang");
        if (TextUtils.isEmpty(language)) {
            loadLocale();
            language = (String) localeCache.get("Lang");
        }
        return language;
    }

    public static boolean isLowMemory(Context context) {
        if (totalMemory == 0L) {
            totalMemory = readTotalMemory(context);
        }
        // The limit 3L * 1024 * 1024 * 1024 is 3221225472 bytes; a failed read leaves 0, which
        // also counts as low memory.
        return totalMemory <= 3L * 1024 * 1024 * 1024;
    }

    public static String getScript() {
        String script = (String) localeCache.get("Script");
        // Tests for null rather than empty because loadLocale stores "" for a locale with no
        // script, and that empty value is a valid cached result that must not trigger a reload.
        if (script == null) {
            loadLocale();
            script = (String) localeCache.get("Script");
        }
        return script;
    }

    public static String getLocaleTag() {
        return joinLocale(getLanguage(), getScript(), getCountry());
    }

    public static void refreshLocale() {
        loadLocale();
    }

    public static boolean isHonor() {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Checks the brand first and the manufacturer only when the brand does not match; both values
     * are logged at verbose level.
     */
    public static boolean isHuawei() {
        boolean isBrand = "huawei".equalsIgnoreCase(Build.BRAND);
        Logger.verbose("DeviceUtil", "Brand: " + Build.BRAND);
        if (isBrand) return true;
        boolean isManufacturer = "huawei".equalsIgnoreCase(Build.MANUFACTURER);
        Logger.verbose("DeviceUtil", "Manufacturer: " + Build.MANUFACTURER);
        return isManufacturer;
    }

    /**
     * Defaults fill any gap, so every key is set after one call: language "en", script "", country
     * "US". The three puts are separate, so a concurrent reader can see old and new values mixed
     * during a refresh.
     */
    private static void loadLocale() {
        Locale defaultLocale = Locale.getDefault();
        String language = defaultLocale.getLanguage();
        String script = defaultLocale.getScript();
        String country = defaultLocale.getCountry();

        language = TextUtils.isEmpty(language) ? "en" : language;
        script = TextUtils.isEmpty(script) ? "" : script;
        country = TextUtils.isEmpty(country) ? "US" : country;

        localeCache.put("Lang", language);
        localeCache.put("Script", script);
        localeCache.put("Country", country);

    }
}
