/*
 * Stand-in (not rebuilt) for the game service kit (com.huawei.hms.jos.games): the entry point.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;

public final class Games {
    private Games() {
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }
}
