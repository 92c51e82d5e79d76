/*
 * Static helpers that join device and app properties into single strings with no separators
 * between the parts.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Device and app properties that the device id is built from.
 */
public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    public static String getSystemInfo() {
        // The three parts are concatenated as they are, so a maker "A", hardware "b" and release
        // "13" give "Ab13".
        return Build.MANUFACTURER + Build.HARDWARE + Build.VERSION.RELEASE;
    }

    /** The serial number, or "" where the platform withholds it. */
    public static String getHardwareId(Context context) {
        try {
            // From O onward getSerial needs a permission the app may lack and throws
            // SecurityException without it, which the catch turns into "".
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Package name, version name and first install time, joined. If the lookup fails, the
            // package name alone is returned, so the result is never empty.
            return info.packageName + info.versionName + info.firstInstallTime;
        } catch (Exception e) {
            return context.getPackageName();
        }
    }
}
