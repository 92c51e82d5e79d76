/*
 * Each finish is posted to that screen's UI thread, so release may be called from any thread. The
 * list is cleared at once, even for screens whose finish has not run yet.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;

/**
 * Closes the forum: finishes every open forum screen.
 */
public final class ForumManager {
    private static final ForumManager INSTANCE = new ForumManager();

    private ForumManager() {
    }

    public static ForumManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        for (Activity activity : ForumCore.getInstance().getActivities()) {
            activity.runOnUiThread(activity::finish);
        }
        ForumCore.getInstance().clear();
    }
}
