/*
 * Reads Android system properties through reflection on android.os.SystemProperties.get, and
 * parses one as a boolean. Each checked reflection failure is logged and gives an empty string,
 * which getSystemBoolean treats as unset.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SystemPropertyUtil {
    /**
     * get system properties
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class);
            // get is static, so Method.invoke ignores the receiver argument.
            return (String) method.invoke(clz, key);
        } catch (IllegalArgumentException e) {
            Logger.logException("PropertyUtil", "IllegalArgumentException get system properties error!", e);
        } catch (ClassNotFoundException e) {
            Logger.logException("PropertyUtil", "ClassNotFoundException get system properties error!", e);
        } catch (NoSuchMethodException e) {
            Logger.logException("PropertyUtil", "NoSuchMethodException get system properties error!", e);
        } catch (IllegalAccessException e) {
            Logger.logException("PropertyUtil", "IllegalAccessException get system properties error!", e);
        } catch (InvocationTargetException e) {
            Logger.logException("PropertyUtil","InvocationTargetException get system properties error!", e);
        }
        return "";
    }

    public static boolean getSystemBoolean(String key, boolean defaultValue) {
        String value = getSystemProperty(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Boolean.valueOf is true only for "true" in any case, so non-empty text such as "1" or
        // "yes" gives false, not defaultValue.
        return Boolean.valueOf(value);
    }
}
