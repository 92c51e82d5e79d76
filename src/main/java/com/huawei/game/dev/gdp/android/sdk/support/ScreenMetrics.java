/*
 * refresh must run before the getters, since only refresh fills density, column count, gutter and
 * column width; until then getSize and getColumnCount return 0. setColumnSpan changes only the
 * span, so sizes still follow the last refresh.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

/**
 * The screen's column grid between the page margins: LayoutUtil's column count, 16dp gutters.
 */
class ScreenMetrics {
    private static final int GUTTER_DP = 16;

    private int columnSpan;

    private int columnCount;

    private float columnWidth;

    private int gutter;

    private float density;

    ScreenMetrics(Context context) {
        this(context, 0);
    }

    ScreenMetrics(Context context, int columnSpan) {
        this.columnSpan = columnSpan;
    }

    void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    void refresh(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        columnCount = LayoutUtil.getColumnCount(context);
        gutter = DisplayUtil.dpToPx(context, GUTTER_DP);
        int width = ScreenUtil.getScreenWidth(context) - ScreenUtil.getPaddingStart(context)
            - ScreenUtil.getPaddingEnd(context);
        // Example: a usable width of 984px, 4 columns and a 48px gutter give (984 - 3 * 48) / 4 =
        // 210px per column.
        columnWidth = (width - (columnCount - 1) * gutter) / (float) columnCount;
    }

    int getColumnCount() {
        return columnCount;
    }

    /**
     * Width of columnSpan columns with the gutters between them.
     */
    float getSize() {
        // With span 2 that is 2 * 210 + 48 = 468px; a span of 0 or less gives 0.
        return columnSpan <= 0 ? 0 : columnSpan * columnWidth + (columnSpan - 1) * gutter;
    }

    int getSpanWidth() {
        // Rounds half up, so 467.5 becomes 468.
        return (int) (getSize() + 0.5F);
    }

    float getDensity() {
        return density;
    }
}
