/*
 * Keeps at most one tip panel: report first removes the previous one, then builds a vertical list
 * with one TextView per item and adds it across the top of the activity's decor view, over the
 * content; clear detaches it and drops the reference so the activity is not held.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows why each refused permission is needed, on top of the screen, while the system asks.
 */
public class CardExposureReporter implements CardExposureCallback {
    private LinearLayout tipView;

    @Override
    public void clear() {
        // The parent check lets clear run twice, or before any report, without error.
        if (tipView != null && tipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        tipView = null;
    }

    @Override
    public void report(Activity activity, List<ItemInfo> list) {
        clear();
        tipView = new LinearLayout(activity);
        tipView.setOrientation(LinearLayout.VERTICAL);
        // An empty list still adds a panel, one with no rows.
        for (ItemInfo item : list) {
            TextView text = new TextView(activity);
            // ItemCleaner finds the tip of an answered permission by this tag.
            text.setTag(item.getPermission());
            text.setText(item.getReason());
            tipView.addView(text);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tipView,
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
    }
}
