package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.util.Pair;

/**
 * HwColumnDelegate class, to provides screen classification information such as size class and breaking points.
 */
abstract class ColumnDelegate {
    // 紧凑窗口断点
    protected int smallBreakpoint;

    // 中等窗口断点
    protected int mediumBreakpoint;

    // 把设备分成三类，小: small, 中: medium, 大: large
    protected int sizeType = 1;

    // 宽度
    private float widthDp;

    // 屏幕密度
    private float density;

    /**
     * HwColumnDelegate constructor
     *
     * @param context context
     */
    ColumnDelegate(Context context) {
    }

    /**
     * 0 when widthDp is below smallBreakpoint, 1 from small up to below medium, and 2 otherwise;
     * for example, 600dp with breakpoints 520 and 840 gives 1.
     */
    private void updateSizeType() {
        this.sizeType = widthDp < smallBreakpoint ? 0 :
            (widthDp >= smallBreakpoint && widthDp < mediumBreakpoint ? 1 : 2);
    }

    /**
     * calculate columns num
     *
     * @param presentColumnNum present colum num
     * @param maxAdoptedColumnsNum max adopted colum num
     * @param preferredColumns preferred colum num
     * @return result
     */
    abstract int calculateColumns(int presentColumnNum, int maxAdoptedColumnsNum, int preferredColumns);

    /**
     * Gets column config spec compact
     *
     * @return column config
     */
    abstract ColumnConfig getCompactSpec();

    /**
     * Gets column config spec expanded
     *
     * @return column config
     */
    abstract ColumnConfig getExpandedSpec();

    /**
     * Gets column config spec card
     *
     * @return column config
     */
    abstract ColumnConfig getCardSpec();

    /**
     * Gets column config spec list
     *
     * @return column config
     */
    abstract ColumnConfig getListSpec();

    /**
     * Gets column config spec split
     *
     * @return column config
     */
    abstract ColumnConfig getSplitSpec();

    /**
     * Gets column config spec full
     *
     * @return column config
     */
    abstract ColumnConfig getFullSpec();

    /**
     * Gets column config spec medium
     *
     * @return column config
     */
    abstract ColumnConfig getMediumSpec();

    /**
     * Gets column config spec small
     *
     * @return column config
     */
    abstract ColumnConfig getSmallSpec();

    /**
     * Gets column config spec fold
     *
     * @return column config
     */
    abstract ColumnConfig getFoldSpec();

    /**
     * Gets column config spec large
     *
     * @return column config
     */
    abstract ColumnConfig getLargeSpec();

    /**
     * Gets column config spec wide
     *
     * @return column config
     */
    abstract ColumnConfig getWideSpec();

    /**
     * Gets column config spec auxiliary
     *
     * @return column config
     */
    abstract ColumnConfig getAuxiliarySpec();

    /**
     * Gets column config spec alternate
     *
     * @return column config
     */
    abstract ColumnConfig getAlternateSpec();

    /**
     * Gets column config spec by column numbers of screen
     *
     * @param presentColumnNum present colum num
     * @param minAdoptedColumnNum min adopted colum num
     * @param maxAdoptedColumnsNum max adopted colum num
     * @return column config
     */
    abstract ColumnConfig getSpecForCount(int presentColumnNum, int minAdoptedColumnNum,
        int maxAdoptedColumnsNum);

    /**
     *  Gets expanded column config spec by column numbers of screen
     *
     * @param presentColumnNum present colum num
     * @param minAdoptedColumnNum min adopted colum num
     * @param maxAdoptedColumnsNum max adopted colum num
     * @return column config
     */
    abstract ColumnConfig getExpandedSpecFor(int presentColumnNum, int minAdoptedColumnNum,
        int maxAdoptedColumnsNum);

    /**
     * Gets compact column config spec by column numbers of screen
     *
     * @param presentColumnNum present colum num
     * @param minAdoptedColumnNum min adopted colum num
     * @param maxAdoptedColumnsNum max adopted colum num
     * @return column config
     */
    abstract ColumnConfig getCompactSpecFor(int presentColumnNum, int minAdoptedColumnNum,
        int maxAdoptedColumnsNum);

    /**
     * Gets default column config spec
     *
     * @return column config
     */
    abstract ColumnConfig getDefaultSpec();

    /**
     * Gets colum number
     *
     * @return column number
     */
    abstract int getColumnCount();

    /**
     * Should currently show the number of columns
     *
     * @param presentColumnNum present colum num
     * @return present column number
     */
    abstract boolean isSupported(int presentColumnNum);

    /**
     * Should select specified column number and specified column margin and specified column spacing and specified
     * column width number
     *
     * @param presentColumnNum present colum num
     * @param smallBreakpoints small Breakpoints range number
     * @param segmentRatio dynamic margin ratio
     * @return column number, small Breakpoints range number, segment ratio all these specified
     */
    abstract Pair<Integer, String> selectLayout(int presentColumnNum, String[] smallBreakpoints,
        float segmentRatio);

    /**
     * Get margins that are not fixed margins
     *
     * @param segmentRatio dynamic margin ratio
     * @return margin value of start location and margin value of end location
     */
    abstract Pair<Integer, Integer> computeMargins(float segmentRatio);

    /**
     * Rebuild columns spec based on given params
     *
     * @param presentColumnNum present colum num
     * @param margins horizontal margins
     * @param adoptedColumnSpacing adopted column spacing
     * @param adoptedColumnWidth adopted Column Width
     * @param itemMarginFactor item margin factor
     * @return column config
     */
    abstract ColumnConfig buildSpec(int presentColumnNum, Pair<Integer, Integer> margins,
        int adoptedColumnSpacing, int adoptedColumnWidth, float itemMarginFactor);

    /**
     * scale value from density
     *
     * @param value value scale value
     * @return scale result
     */
    int scaleToPx(int value) {
        return this.scaleBy(value, this.density);
    }

    /**
     * A density of 0 means updateWidth has never set a usable density, so scaling fails fast
     * instead of returning 0.
     */
    int scaleBy(int value, float density) {
        if (density == 0.0F) {
            throw new IllegalStateException("HwColumnDelegate constructor did not call superclass implementation");
        } else {
            // Truncates toward zero, so 3 at density 2.75 gives 8, not 8.25.
            return (int) ((float) value * density);
        }
    }

    boolean isEqualFloat(float f1, float f2) {
        // Absolute tolerance of 1e-6, so it only suits values near unit scale.
        return Math.abs(f1 - f2) < 1.0E-6F;
    }

    /**
     * A zero density is ignored, which keeps the earlier width, density and size type.
     */
    void updateWidth(int widthPx, float density) {
        if (density != 0.0F) {
            this.density = density;
            this.widthDp = (float) widthPx / density;
            this.updateSizeType();
        }
    }
}
