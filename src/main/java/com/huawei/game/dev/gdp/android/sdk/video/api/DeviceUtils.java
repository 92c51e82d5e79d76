/*
 * Fixed answers for the video views, plus the current player's id taken from the cached session.
 */
package com.huawei.game.dev.gdp.android.sdk.video.api;

import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;

/**
 * Device answers for the video views: no special orientation service, no forced portrait, and
 * play positions kept apart per video.
 */
public class DeviceUtils {
    public static Orientation getOrientation() {
        return null;
    }

    public static boolean shouldForcePortrait() {
        return false;
    }

    public static boolean useSharedValue() {
        return false;
    }

    /**
     * Play positions are kept per player once one is signed in.
     */
    public static String getUserId() {
        // The result is null both before any session exists and when the session has no player id,
        // so callers must handle null.
        return PgsMomentCache.getInstance().getSession() == null ? null
            : PgsMomentCache.getInstance().getSession().getPlayerId();
    }
}
