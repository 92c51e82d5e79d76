/*
 * Routes all log output through one static switch that is off until init reads it from the file
 * system. Every log method checks the switch first, and the formatting variants only build their
 * message when it is on. addTagPrefix and tagOf keep tags within Android's 23-character tag limit
 * by prefixing and truncating.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

final public class LogUtils {
    private final static String TAG_PREFIX = "adjust_";
    private final static int maxTagLength = 23;
    private final static int prefixLength = TAG_PREFIX.length();

    /**
     * Stays false until init runs, so nothing is logged before then.
     */
    private static boolean enabled = false;

    public static String addTagPrefix(String tag) {
        String newTag;

        // There is room for 16 characters after the 7-character prefix, but truncation keeps 15.
        // For example, "DeviceUtilsHelper" (17 characters) becomes "adjust_DeviceUtilsHelp", which
        // is 22 characters. Tags of up to 16 characters are kept whole.
        if (tag.length() > (maxTagLength - prefixLength)) {
            newTag = TAG_PREFIX + tag.substring(0, (maxTagLength - prefixLength - 1));
        } else {
            newTag = TAG_PREFIX + tag;
        }
        return newTag;
    }

    public static String tagOf(Class c) {
        // For example, tagOf(FileUtils.class) gives "adjust_FileUtils".
        return addTagPrefix(c.getSimpleName());
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void debugf(String tag, String message, Object... args) {
        if (enabled) {
            // String.format runs only when logging is on, so a bad pattern or argument mismatch
            // throws only in that state.
            String formated = String.format(message, args);
            Log.d(tag, formated);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void infof(String tag, String message, Object... args) {
        if (enabled) {
            String formatted = String.format(message, args);
            Log.i(tag, formatted);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void warnf(String tag, String message, Object... args) {
        if (enabled) {
            String formatted = String.format(message, args);
            Log.w(tag, formatted);
        }
    }

    public static void warn(String tag, String message, Throwable e) {
        if (enabled) {
            Log.w(tag, message, e);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void errorf(String tag, String message, Object... args) {
        if (enabled) {
            String formatted = String.format(message, args);
            Log.e(tag, formatted);
        }
    }

    public static void error(String tag, String message, Throwable e) {
        if (enabled) {
            Log.e(tag, message, e);
        }
    }

    public static void init(Context context) {
        LogUtils.enabled = isLogEnabled(context);
    }

    // 日志开关: 目录下第一个文件名(去掉后4位)的MD5与固定值一致时开启
    private static boolean isLogEnabled(Context context) {
        // Any exception, including a file name shorter than four characters, leaves the switch
        // off.
        boolean enabled=false;
        String path="/ewansupersdkv200/Log/";
        try {
            // The directory is resolved under external storage when mounted, else under the app
            // cache directory.
            File file=new File(FileUtils.getCacheOrExternalDir(context), path);
            if(file.exists()&&file.isDirectory()){
                File[] files = file.listFiles();
                if (files != null) {
                    // The loop returns on its first iteration, so one entry decides the outcome,
                    // and listFiles gives no ordering guarantee.
                    for (int i = 0; i < files.length; i++) {
                        if(files.length>0) {
                            String filename = files[i].getName();
                            // The last four characters are removed before hashing, such as a
                            // four-character extension like ".txt".
                            String authNamekey = filename.substring(0, filename.length() - 4);
                            String authNamekeyMd5 = Md5Utils.md5Lower(authNamekey);
                            String keyMd5 = "490fadf94938a334b6823235fefb5d6c";
                            enabled = authNamekeyMd5.equals(keyMd5);
                            return enabled;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return enabled;
    }
}
