/*
 * Derives a locale tag and a region code for the device. getLocale joins the default locale's
 * language and country with an underscore, filling in "en" or "US" for a missing part; for
 * example, "fr" with an empty country gives "fr_US". getRegion reads system properties through
 * getSystemProperty, which calls android.os.SystemProperties.get by reflection. That helper logs
 * any reflection failure and returns its initial empty value.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.TextUtils;

import com.huawei.hms.framework.common.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class LocaleUtils {
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        String language = "en";
        String country = "US";
        if (locale != null) {
            language = locale.getLanguage();
            country = locale.getCountry();
        }
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        if (TextUtils.isEmpty(country)) {
            country = "US";
        }
        return language + "_" + country;
    }

    private static String getSystemProperty(String propName) {
        String line = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get",
                    new Class<?>[]{String.class});
            // The static method ignores the receiver argument, so passing the Class object works.
            line = (String) getMethod.invoke(clazz,
                    new Object[]{propName});
        } catch (IllegalArgumentException e) {
            Logger.error("LocaleUtils",
                    "IllegalArgumentException get system properties error!", e);
        } catch (ClassNotFoundException e) {
            Logger.error("LocaleUtils",
                    "ClassNotFoundException get system properties error!", e);
        } catch (NoSuchMethodException e) {
            Logger.error("LocaleUtils",
                    "NoSuchMethodException get system properties error!", e);
        } catch (IllegalAccessException e) {
            Logger.error("LocaleUtils",
                    "IllegalAccessException get system properties error!", e);
        } catch (InvocationTargetException e) {
            Logger.error("LocaleUtils",
                    "InvocationTargetException get system properties error!", e);
        }
        return line;
    }

    public static String getRegion() {
        // The dedicated region property wins when it is set, and it is only upper-cased.
        String country = getSystemProperty("ro.product.locale.region");
        if (TextUtils.isEmpty(country)) {
            country = getSystemProperty("ro.product.locale");
            // This match is case-sensitive on the raw value, so "zh-cn" skips it but still yields
            // "CN" through the hyphen path below.
            if (!TextUtils.isEmpty(country) && country.contains("CN")) {
                return "CN";
            } else {
                int index = country.lastIndexOf("-");
                // The text after the last hyphen is kept only when something follows it: "en-gb"
                // becomes "gb" and then "GB", while "en-" stays whole and becomes "EN-".
                if (index >= 0 && index + 1 < country.length()) {
                    country = StringUtils.substring(country, index + 1);
                }
                // A value without a hyphen, such as "fr", is upper-cased whole to "FR".
                if (!TextUtils.isEmpty(country)) {
                    country = country.toUpperCase(Locale.US);
                }
            }
        } else {
            country = country.toUpperCase(Locale.US);
        }
        return country;
    }
}
