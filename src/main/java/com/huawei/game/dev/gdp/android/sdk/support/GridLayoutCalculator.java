/*
 * Computes grid column and container sizes from fields inherited from GridLayoutBase. calculate
 * derives the column width from container width, padding, spacing and column count, then the total
 * span and the outer width and height; the getters return whatever the last calculate call stored.
 * A spec of -2 makes a dimension span all columns plus both paddings; any other spec spans that
 * many columns plus the mode-dependent extra spacing.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.util.Log;

class GridLayoutCalculator extends GridLayoutBase {

    private static final String logTag = "e";

    private int totalSpan;

    private int outerWidth;

    private int outerHeight;

    // extra margin added for certain layout modes and column counts
    private int spacingFor(final boolean isWidth) {
        // Returns 0 when enabled is false; mode 19 adds two spacings on both axes at 8 or 12
        // columns, while modes 1 and 17 add them only to the width at 4 columns.
        if (!enabled) {
            return 0;
        }
        switch (layoutMode) {
            case 19:
                if (columnCount == 8 || columnCount == 12) {
                    return spacing * 2;
                }
                break;
            case 1:
            case 17:
                if (columnCount == 4 && isWidth) {
                    return spacing * 2;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public final float positionOffset(final int count) {
        // Width of count adjacent columns plus the gaps between them; for example 3 columns of 100
        // with spacing 16 give 300 + 32 = 332.
        return count * columnWidth + (count - 1) * spacing;
    }

    @Override
    public final int getWidth() {
        return outerWidth;
    }

    @Override
    public int getHeight() {
        return outerHeight;
    }

    @Override
    public int getFullWidth() {
        return outerWidth;
    }

    @Override
    public void calculate() {
        // Guards the division below; when it returns, the stored sizes keep their previous values.
        if (columnCount == 0) {
            Log.e(logTag, "total column is 0");
            return;
        }

        // Example: container 1000, padding 24, spacing 16 and 4 columns give (1000 - 48 - 48) / 4
        // = 226.0 per column.
        columnWidth =
                (containerWidth - 2 * padding - (columnCount - 1) * spacing)
                        / (columnCount * 1f);
        // Adding 0.5 before the int cast rounds non-negative values to nearest; with the numbers
        // above, 4 * 226 + 3 * 16 = 952.
        totalSpan = (int) (positionOffset(columnCount) + 0.5f);
        outerWidth =
                widthSpec == -2
                        ? totalSpan + padding * 2
                        : (int) (positionOffset(widthSpec) + spacingFor(true) + 0.5f);
        outerHeight =
                heightSpec == -2
                        ? totalSpan + padding * 2
                        : (int) (positionOffset(heightSpec) + spacingFor(false) + 0.5f);
    }
}
