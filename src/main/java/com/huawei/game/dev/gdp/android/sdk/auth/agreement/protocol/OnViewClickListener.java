/*
 * Subclasses implement onViewClick, and onClick is final so the throttle cannot be bypassed.
 * elapsedRealtime is monotonic, so clock changes do not affect it. lastClick starts at 0, so the
 * first click passes, and each instance keeps its own timing.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a second click within 500 ms.
 */
public abstract class OnViewClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;

    private long lastClick;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
