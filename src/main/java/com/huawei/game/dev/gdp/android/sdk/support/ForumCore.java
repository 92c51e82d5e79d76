/*
 * A process-wide singleton whose methods all synchronize on the one instance. attach also replaces
 * the stored game info with the newest one. getActivities prunes dead entries while it reads, and
 * the package-private clear empties the list.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the forum screens that are open (each attaches itself with the game's info), so the
 * forum can be closed as a whole.
 */
public final class ForumCore {
    private static final ForumCore INSTANCE = new ForumCore();

    /**
     * Weak references let a finished screen be garbage-collected even though it never detaches.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private Context context;

    private ShareInfo gameInfo;

    private ForumCore() {
    }

    public static ForumCore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Only the application context is kept, so no activity is held; context must not be null.
        this.context = context.getApplicationContext();
    }

    public synchronized void attach(ShareInfo gameInfo, Activity activity) {
        this.gameInfo = gameInfo;
        activities.add(new WeakReference<>(activity));
    }

    public synchronized ShareInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * The attached screens that are still open; the rest are dropped.
     */
    public synchronized List<Activity> getActivities() {
        List<Activity> open = new ArrayList<>();
        // Looping over a copy allows removal from the real list without a
        // ConcurrentModificationException.
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity activity = ref.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                activities.remove(ref);
            } else {
                open.add(activity);
            }
        }
        return open;
    }

    synchronized void clear() {
        activities.clear();
    }
}
