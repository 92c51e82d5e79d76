/*
 * A prompt for playing video on mobile data. The positive button saves the user's consent in
 * private preferences and then runs the given playback. Two static reads expose that consent flag
 * and a separate ban flag; nothing here writes the ban flag.
 */
package com.huawei.game.dev.gdp.android.sdk.video.impl.view;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;
import com.huawei.game.dev.gdp.android.sdk.support.CommonDialog;

/**
 * Asks whether to play on mobile data; a yes is kept in the video preferences, where the player
 * reads whether the user allowed playing there (and whether playing there is banned), then plays.
 */
public class ContinuePlayDialog extends CommonDialog {
    private static final String PREFS = "gdp_video_settings";

    public ContinuePlayDialog(Context context, Runnable play) {
        super("ContinuePlayDialog", R.string.gdp_video_metered_play_prompt, context);
        setPositiveButton(R.string.gdp_video_metered_play);
        setButtonListener((activity, dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean("metered_play_allowed", true).apply();
                play.run();
            }
        });
    }

    public static boolean isMeteredPlayAllowed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("metered_play_allowed", false);
    }

    public static boolean isMeteredNetworkBanned() {
        Context context = AppContextHolder.getInstance().getContext();
        // With no application context yet, playing on metered networks counts as not banned.
        return context != null
            && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("metered_network_banned", false);
    }
}
