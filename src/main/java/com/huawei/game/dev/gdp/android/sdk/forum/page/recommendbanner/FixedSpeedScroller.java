/*
 * Makes every scroll take one configurable duration, 800 ms unless setDuration changes it, so
 * swipes and programmatic turns move at the same pace.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.recommendbanner;

import android.content.Context;
import android.widget.Scroller;

/**
 * A scroller whose page changes always take the set duration.
 */
public class FixedSpeedScroller extends Scroller {
    private int duration = 800;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        // The duration the caller asks for is replaced with the configured one.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
