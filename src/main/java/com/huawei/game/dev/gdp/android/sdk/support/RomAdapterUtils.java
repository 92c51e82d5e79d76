package com.huawei.game.dev.gdp.android.sdk.support;

import java.lang.reflect.Method;

/**
 * Reads ROM specific system properties
 */
public final class RomAdapterUtils {
    /**
     * Huawei magic UI API level
     */
    private static int apiLevel = getSystemPropertyInt("ro.build.magic_api_level", 0);

    /**
     * EMUI API level, 0 off that platform
     */
    private static int versionCode = getSystemPropertyInt("ro.build.hw_emui_api_level", 0);


    /**
     * Get the attribute value of the specified name, the return value of type int
     *
     * @param name Property name
     * @param defaultValue default value
     * @return the property value, or defaultValue on failure
     */
    private static int getSystemPropertyInt(String name, int defaultValue) {

        int value = defaultValue;

        try {
            Class<?> spClazz = Class.forName("android.os.SystemProperties");

            Method method = spClazz.getMethod("getInt",
                    String.class, int.class);

            // The property default is passed through too, so a missing property also yields
            // defaultValue.
            value = (Integer) method.invoke(null, name, defaultValue);

        } catch (ClassNotFoundException e) {
            Logger.error("RomAdapterUtils", "ClassNotFoundException while getting system property: ", e);
        } catch (Exception e) {
            Logger.error("RomAdapterUtils", "Exception while getting system property: ", e);
        }
        // if some exception occurred, just return defaultValue
        return value;

    }

    /**
     * Get Huawei ui version number
     *
     * @return Huawei UI Version Number
     */

    public static int getApiLevel() {

        // Read once when the class loads; later property changes are not seen.
        return apiLevel;
    }

    public static int getVersionCode() {
        return versionCode;
    }
}
