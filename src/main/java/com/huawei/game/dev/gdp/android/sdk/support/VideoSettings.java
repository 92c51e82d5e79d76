/*
 * Reads and writes a video setting status as an int under one StoreFlag key, passing 1 as the
 * default when reading.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

public class VideoSettings {
    public static int getVideoSettingStatus(Context context) {
        return StoreFlag.getInstance().getInt(context, "video_setting_status", 1);
    }

    public static void setVideoSettingStatus(Context context, int statusValue) {
        StoreFlag.getInstance().putInt(context, "video_setting_status", statusValue);
    }
}
