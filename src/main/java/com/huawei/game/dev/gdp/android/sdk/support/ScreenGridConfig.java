/*
 * Supplies grid layout rules for three width classes split at 520 and 840, giving 4, 8 or 12
 * columns with size type 0, 1 or 2. computeMargins and selectLayout map a width to that column
 * count and class. getColumnCount reads the count back through the inherited sizeType. Nearly
 * every spec method builds a ColumnConfig from four values: the outer margin (32) and inner margin
 * (16) passed through scaleToPx, plus a span and a gutter from a three-entry array indexed by
 * sizeType. buildSpec instead reads its span and gutter from a row of the two card tables.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.util.Pair;

class ScreenGridConfig extends ColumnDelegate {

    /**
     * Indexed by sizeType; 4, 8 and 12 match the column counts that computeMargins and
     * selectLayout return for size types 0, 1 and 2.
     */
    private static final int[] columnCounts = new int[] {4, 8, 12};

    /**
     * Each span and gutter array below holds values for size types 0, 1 and 2 in that order. Every
     * one has exactly three entries, so sizeType must stay within 0..2 or the getters throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] compactSpanSizes = new int[] {4, 6, 8};

    private static final int[] compactGutterSizes = new int[] {4, 6, 8};

    private static final int[] mediumSpanSizes = new int[] {2, 3, 4};

    private static final int[] mediumGutterSizes = new int[] {4, 6, 8};

    private static final int[] expandedSpanSizes = new int[] {2, 3, 4};

    private static final int[] expandedGutterSizes = new int[] {4, 6, 8};

    private static final int[] largeSpanSizes = new int[] {4, 6, 8};

    private static final int[] largeGutterSizes = new int[] {4, 6, 8};

    private static final int[] extraSpanSizes = new int[] {4, 6, 6};

    private static final int[] extraGutterSizes = new int[] {4, 6, 6};

    private static final int[] wideSpanSizes = new int[] {4, 6, 8};

    private static final int[] wideGutterSizes = new int[] {4, 6, 8};

    private static final int[] tallSpanSizes = new int[] {4, 6, 8};

    private static final int[] tallGutterSizes = new int[] {4, 6, 8};

    private static final int[] narrowSpanSizes = new int[] {2, 2, 2};

    private static final int[] narrowGutterSizes = new int[] {4, 6, 6};

    private static final int[] smallSpanSizes = new int[] {2, 2, 2};

    private static final int[] smallGutterSizes = new int[] {4, 6, 6};

    private static final int[] xlSpanSizes = new int[] {4, 6, 10};

    private static final int[] xlGutterSizes = new int[] {4, 6, 10};

    /**
     * Negative entries here and in other arrays are copied into ColumnConfig unchanged.
     */
    private static final int[] fixedSpanSizes = new int[] {-2, 8, 12};

    private static final int[] fixedGutterSizes = new int[] {-2, 8, 12};

    private static final int[] dualSpanSizes = new int[] {4, 6, 6};

    private static final int[] dualGutterSizes = new int[] {4, 6, 6};

    private static final int[] splitSpanSizes = new int[] {-2, 8, 8};

    private static final int[] splitGutterSizes = new int[] {-2, 8, 8};

    private static final int[] listSpanSizes = new int[] {4, 6, 10};

    private static final int[] listGutterSizes = new int[] {4, 6, 10};

    private static final int[] singleSpanSizes = new int[] {4, 6, 8};

    private static final int[] singleGutterSizes = new int[] {4, 6, 8};

    private static final int[] pairSpanSizes = new int[] {4, 6, 6};

    private static final int[] pairGutterSizes = new int[] {4, 6, 6};

    private static final int[] defaultSpanSizes = new int[] {-2, 6, 6};

    private static final int[] defaultGutterSizes = new int[] {-2, 6, 6};

    // Rows are card types, columns are size types.
    private static final int[][] cardSpanTable = new int[][] {
            {4, 6, 8},
            {2, 3, 4},
            {4, 6, 8},
            {4, 6, 8},
            {4, 6, 6},
            {2, 2, 2},
            {4, 6, 6},
            {-2, 8, 8},
            {4, 6, 10},
            {-2, 8, 12},
            {2, 2, 2},
            {4, 6, 8},
            {4, 4, 5},
            {4, 4, 5},
            {4, 4, 5},
            {4, 4, 5},
            {4, 4, 5},
            {2, 3, 4},
            {4, 6, 8},
            {-2, 6, 6},
            {4, 6, 10},
            {4, 6, 6}
    };

    /**
     * Same 22-row shape as cardSpanTable, but a row's gutter can differ from its span; e.g. row 1
     * gives span 2/3/4 but gutter 4/6/8.
     */
    private static final int[][] cardGutterTable = new int[][] {
            {4, 6, 8},
            {4, 6, 8},
            {4, 6, 8},
            {4, 6, 8},
            {4, 6, 6},
            {4, 6, 6},
            {4, 6, 6},
            {-2, 8, 8}, {4, 6, 10}, {-2, 8, 12}, {4, 6, 6}, {4, 6, 8}, {4, 4, 5}, {4, 4, 5}, {4, 4, 5}, {4, 4, 5},
            {4, 4, 5},
            {4, 6, 8},
            {4, 6, 8},
            {-2, 6, 6},
            {4, 6, 10},
            {4, 6, 6}
    };

    /**
     * Held unscaled and converted by scaleToPx on every spec request, so each new spec reflects
     * the current scale.
     */
    private int outerMargin = 32;

    private int innerMargin = 16;

    /**
     * Sets the inherited small and medium breakpoints to 520 and 840, the same thresholds
     * computeMargins and selectLayout test.
     */
    ScreenGridConfig(Context context) {
        super(context);
        smallBreakpoint = 520;
        mediumBreakpoint = 840;
    }

    private int updateSizeType() {
        // Returns innerMargin (16) through scaleToPx; every ColumnConfig here takes it as its
        // second argument.
        return scaleToPx(innerMargin);
    }

    private int getOuterMargin() {
        return scaleToPx(outerMargin);
    }

    @Override
    public Pair<Integer, Integer> computeMargins(float widthDp) {
        int sizeType;
        int evalColumnCount;
        // A width that isEqualFloat treats as equal to a breakpoint takes the upper branch. E.g.
        // 600 gives 8 columns and size type 1, as does exactly 520.
        if (widthDp > 840.0F || isEqualFloat(widthDp, 840.0F)) {
            sizeType = 2;
            evalColumnCount = 12;
        } else if (widthDp > 520.0F || isEqualFloat(widthDp, 520.0F)) {
            sizeType = 1;
            evalColumnCount = 8;
        } else {
            sizeType = 0;
            evalColumnCount = 4;
        }

        // The pair is (column count, size type), with the count first; sizeType is returned, not
        // stored here.
        return new Pair<>(evalColumnCount, sizeType);
    }

    @Override
    public Pair<Integer, String> selectLayout(int screenWidthDp, String[] layouts, float scale) {
        String layoutName;
        int columnCount;
        // The thresholds are scaled by scaleBy before comparison while the width is not; layouts
        // needs at least three entries, ordered small, medium, large.
        if (screenWidthDp >= scaleBy(840, scale)) {
            layoutName = layouts[2];
            columnCount = 12;
        } else if (screenWidthDp >= scaleBy(520, scale)) {
            layoutName = layouts[1];
            columnCount = 8;
        } else {
            layoutName = layouts[0];
            columnCount = 4;
        }

        // E.g. a width at or past the scaled 840 returns 12 with layouts[2].
        return new Pair<>(columnCount, layoutName);
    }

    @Override
    ColumnConfig getDefaultSpec() {
        // At size type 0 the default span and gutter are -2; at 1 and 2 both are 6.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), defaultSpanSizes[sizeType],
                defaultGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getSpecForCount(int sizeClass, int zoneWidthDp, int zoneColumnCount) {
        // Gives span and gutter 4, 6 or 8 by sizeType.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), singleSpanSizes[sizeType],
                singleGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig buildSpec(int sizeClass, Pair<Integer,Integer> spanPair, int cardType, int sizeIndex, float scale) {
        // cardType picks the row and sizeIndex the column; e.g. cardType 1 with sizeIndex 2 gives
        // span 4 and gutter 8. Out-of-range indexes throw, so check cardType with isSupported
        // first.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), cardSpanTable[cardType][sizeIndex],
                cardGutterTable[cardType][sizeIndex]);
    }

    @Override
    int calculateColumns(int sizeClass, int zoneColumnCount, int availWidth) {
        return 0;
    }

    @Override
    ColumnConfig getSmallSpec() {
        // Span and gutter are 4, 6, 6, so the largest class stays at 6.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), extraSpanSizes[sizeType],
                extraGutterSizes[sizeType]);
    }

    @Override
    boolean isSupported(int op) {
        // Accepts 0 through 21, the rows both card tables share; it checks only the row, not the
        // size index.
        return op >= 0 && op < cardSpanTable.length && op < cardGutterTable.length;
    }

    @Override
    ColumnConfig getMediumSpec() {
        // E.g. size type 1 gives span 3 with gutter 6.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), mediumSpanSizes[sizeType],
                mediumGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getCompactSpecFor(int sizeClass, int zoneWidthDp, int zoneColumnCount) {
        // Span and gutter are 4, 6, then 10 at the largest class.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), listSpanSizes[sizeType],
                listGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getLargeSpec() {
        // Same values as the medium spec: span 2/3/4, gutter 4/6/8.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), expandedSpanSizes[sizeType],
                expandedGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getExpandedSpecFor(int sizeClass, int zoneWidthDp, int zoneColumnCount) {
        // Span and gutter are 4, 6, 6.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), pairSpanSizes[sizeType],
                pairGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getWideSpec() {
        // Span and gutter are 4, 6, 8, the same as the fold and alternate specs.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), largeSpanSizes[sizeType],
                largeGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getFoldSpec() {
        return new ColumnConfig(getOuterMargin(), updateSizeType(), tallSpanSizes[sizeType],
                tallGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getAuxiliarySpec() {
        // Span and gutter are 4, 6, 8.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), compactSpanSizes[sizeType],
                compactGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getAlternateSpec() {
        return new ColumnConfig(getOuterMargin(), updateSizeType(), wideSpanSizes[sizeType],
                wideGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getCompactSpec() {
        // Span and gutter are -2 at size type 0, then 8 and 12.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), fixedSpanSizes[sizeType],
                fixedGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getExpandedSpec() {
        // Span and gutter are -2, 8, 8.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), splitSpanSizes[sizeType],
                splitGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getFullSpec() {
        // Span is 2 in every class, while the gutter is 4, 6, 6.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), smallSpanSizes[sizeType],
                smallGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getSplitSpec() {
        // Span and gutter are 4, 6, 10, the same as the compact spec for a zone.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), xlSpanSizes[sizeType],
                xlGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getCardSpec() {
        // Span and gutter are 4, 6, 6.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), dualSpanSizes[sizeType],
                dualGutterSizes[sizeType]);
    }

    @Override
    ColumnConfig getListSpec() {
        // Same values as the full spec: span fixed at 2, gutter 4/6/6.
        return new ColumnConfig(getOuterMargin(), updateSizeType(), narrowSpanSizes[sizeType],
                narrowGutterSizes[sizeType]);
    }

    @Override
    int getColumnCount() {
        // Gives 4, 8 or 12, and throws if sizeType is outside 0..2.
        return columnCounts[sizeType];
    }
}
