/*
 * getAppId ends the files-directory path with a separator, e.g. "/x/files" becomes "/x/files/", so
 * a file name can be appended directly.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import java.io.File;

/**
 * The app's own places; getAppId gives the app's files folder, where the SDK log file goes.
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getAppId(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
