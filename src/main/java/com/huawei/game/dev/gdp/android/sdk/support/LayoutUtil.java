/*
 * Static helpers that answer layout questions for a context: the column count from an integer
 * resource, and widths, density and a size value read from a newly built and refreshed
 * ScreenMetrics.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.R;

public class LayoutUtil {

    public static int getColumnCount(Context context) {
        if (context == null) {
            // A null context yields a default of 4 columns.
            return 4;
        }
        return context.getResources().getInteger(R.integer.gdp_column_count);
    }

    public static int getGridWidth(Context ctx, int span) {
        if (ctx == null) {
            return 0;
        }
        ScreenMetrics metrics = new ScreenMetrics(ctx, 0);
        metrics.setColumnSpan(span);
        metrics.refresh(ctx);
        // With more than 4 columns the span width from the metrics is used; otherwise the full
        // screen width minus start and end padding is returned, whatever the span.
        if (metrics.getColumnCount() > 4) {
            return metrics.getSpanWidth();
        }
        final int screenWidth = ScreenUtil.getScreenWidth(ctx);
        return screenWidth - ScreenUtil.getPaddingStart(ctx)
                - ScreenUtil.getPaddingEnd(ctx);
    }

    public static float getScreenDensity(Context context) {
        ScreenMetrics metrics = new ScreenMetrics(context);
        metrics.refresh(context);
        return metrics.getDensity();
    }

    public static float getSizeMetric(Context context, int span) {
        ScreenMetrics metrics = new ScreenMetrics(context, span);
        metrics.refresh(context);
        return metrics.getSize();
    }
}
