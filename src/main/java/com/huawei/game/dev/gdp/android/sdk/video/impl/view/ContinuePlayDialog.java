package com.huawei.game.dev.gdp.android.sdk.video.impl.view;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;

/**
 * The player's answers on mobile data: whether the user allowed playing there, and whether
 * playing there is banned, as kept in the video preferences.
 */
public class ContinuePlayDialog {
    private static final String PREFS = "gdp_video_settings";

    public static boolean isMeteredPlayAllowed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("metered_play_allowed", false);
    }

    public static boolean isMeteredNetworkBanned() {
        Context context = AppContextHolder.getInstance().getContext();
        return context != null
            && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("metered_network_banned", false);
    }
}
