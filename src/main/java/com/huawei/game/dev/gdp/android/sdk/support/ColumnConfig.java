/*
 * Holds one grid layout setting as four plain ints: margin, gutter, column count and maximum
 * column count. Values come from the four-argument constructor or the setters and are read back
 * through getters; nothing checks them, so zero or negative values are kept as given.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * hw栅格系统具体配置
 */
class ColumnConfig {
    private int margin;

    private int gutter;

    private int columnCount;

    private int maxColumnCount;

    ColumnConfig() {
        // Delegates to the full constructor with every field set to zero.
        this(0, 0, 0, 0);
    }

    /**
     * Argument order is margin, gutter, column count, then maximum column count; all are ints, so
     * swapping the two counts at a call site compiles without complaint.
     */
    ColumnConfig(int margin, int gutter, int mColumnCount, int mMaxColumnCount) {
        this.margin = margin;
        this.gutter = gutter;
        this.columnCount = mColumnCount;
        this.maxColumnCount = mMaxColumnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getGutter() {
        return gutter;
    }

    public void setGutter(int gutter) {
        this.gutter = gutter;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }


    public int getMaxColumnCount() {
        return maxColumnCount;
    }

    public void setMaxColumnCount(int maxColumnCount) {
        this.maxColumnCount = maxColumnCount;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("HwColumn{");
        s.append("mMargin=").append(margin).append(", mGutter=").append(gutter);
        s.append(", mColumnCount=").append(columnCount).append(", mMaxColumnCount=").append(maxColumnCount).append("}");
        return s.toString();

    }
}
