/*
 * Holds strong references to every reported activity until it reports finishing or handleClose
 * runs.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the forum's open screens as they report their start and end; the close button of the
 * title bar finishes them all.
 */
public final class ActionReporter {
    /**
     * Copy-on-write, so entries can be removed, for example by reportFinish, while handleClose
     * iterates over a snapshot.
     */
    private static final List<Activity> ACTIVITIES = new CopyOnWriteArrayList<>();

    private ActionReporter() {
    }

    public static void reportCreate(Activity activity) {
        // An activity reported twice is stored twice; each reportFinish removes one.
        ACTIVITIES.add(activity);
    }

    public static void reportFinish(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    public static void handleClose() {
        for (Activity activity : ACTIVITIES) {
            activity.finish();
        }
        ACTIVITIES.clear();
    }
}
