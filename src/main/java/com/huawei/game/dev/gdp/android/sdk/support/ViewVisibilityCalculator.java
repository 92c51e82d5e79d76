/*
 * Estimates what percentage of a view is visible on screen. getVisiblePercent takes the view's
 * size, which is zero when the view is not VISIBLE, asks ViewRectUtil for the visible rectangle,
 * and measures any strip hidden under the status bar when no action bar is showing. It then tries
 * a corner-based area formula and falls back to a single-edge ratio. The status bar height is read
 * once at class load and shared by every call.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.HashMap;

/**
 * class of calculate visiable
 */
public class ViewVisibilityCalculator {
    /**
     * Read once in the static block and used as the lower edge of the region counted as covered at
     * the top.
     */
    private static int statusBarHeight;

    private static HashMap<String, Integer> vendorOffsets = new HashMap<>();

    static {
        statusBarHeight = DisplayUtil.getTopBarTotalHeight();

        vendorOffsets.put("hw", 2);
        vendorOffsets.put("tx", 0);
    }

    /**
     * Returns 0 for a null, INVISIBLE or GONE view, which makes getVisiblePercent return 0 early.
     */
    private static int getVisibleHeight(View view) {
        if (view != null && view.getVisibility() == android.view.View.VISIBLE) {
            return view.getHeight();
        }
        return 0;
    }

    private static int getVisibleWidth(View view) {
        if (view != null && view.getVisibility() == android.view.View.VISIBLE) {
            return view.getWidth();
        }
        return 0;
    }

    /**
     * get top obstruction
     *
     * @param view current view
     * @return calculated result
     */
    private static int getTopObstruction(View view) {
        Activity activity = ActivityUtils.getActivity(view.getContext());
        // A floating window, such as a dialog, is not counted as covered by the status bar.
        if (activity != null && activity.getWindow().isFloating()) {
            return 0;
        }
        ActionBar actionBar = activity != null ? activity.getActionBar() : null;
        // Also true when no activity is found, so the status bar check still runs.
        boolean noActionBar = !(actionBar != null && actionBar.isShowing());
        if (noActionBar) {
            Rect globalVisibleRect = new Rect();
            Point point = new Point();
            view.getGlobalVisibleRect(globalVisibleRect, point);
            int topObstruction = 0;
            // Example: status bar 72, rect top 30 gives an obstruction of 42, unless the rect
            // spans the whole view height.
            if (globalVisibleRect.top < statusBarHeight) {
                // 状态栏部分上移到Top
                topObstruction = statusBarHeight - globalVisibleRect.top;
                if (globalVisibleRect.bottom - globalVisibleRect.top == view.getHeight()) {
                    // the whole height is visible, so nothing is covered
                    topObstruction = 0;
                }
            }
            return topObstruction;
        }
        return 0;
    }

    /**
     * Handles two adjacent clipped edges, tested top-left, top-right, bottom-right, bottom-left.
     * Example: height 200, width 100, left 20, top 50, no obstruction: 80 * 150 * 100 / 20000 =
     * 60. A thin sliver rounding to 0 becomes 1 so it is still reported as visible; -1 means no
     * pair matched.
     */
    private static int calculateVisiblePercent(int height, int width, Rect visibleRect, int topObstruction) {
        int totalArea = height * width;
        int visiblePercent;
        if (isTopInside(visibleRect) && isLeftInside(visibleRect)) {
            // 当View顶部和左部飞出屏幕，VisibleRect左上角坐标为(r.left, r.top)
            visiblePercent =
                    (width - visibleRect.left) * (height - visibleRect.top - topObstruction) * 100 / totalArea;
            if (visiblePercent == 0) {
                visiblePercent = 1;
            }
        } else if (isTopInside(visibleRect) && isRightInside(visibleRect, width)) {
            // 当View顶部和右部飞出屏幕，VisibleRect左上角坐标为(0, r.top)
            visiblePercent =
                    visibleRect.right * (height - visibleRect.top - topObstruction) * 100 / totalArea;
            if (visiblePercent == 0) {
                visiblePercent = 1;
            }
        } else if (isBottomInside(visibleRect, height) && isRightInside(visibleRect, width)) {
            // 当View底部和右部飞出屏幕，VisibleRect左上角坐标为(0, 0)
            visiblePercent = visibleRect.bottom * visibleRect.right * 100 / totalArea;
            if (visiblePercent == 0) {
                visiblePercent = 1;
            }
        } else if (isBottomInside(visibleRect, height) && isLeftInside(visibleRect)) {
            // 当View底部和左部飞出屏幕，VisibleRect左上角坐标为(r.left, 0)
            visiblePercent = visibleRect.bottom * (width - visibleRect.left) * 100 / totalArea;
            if (visiblePercent == 0) {
                visiblePercent = 1;
            }
        } else {
            visiblePercent = -1;
        }
        return visiblePercent;
    }

    /**
     * Single-edge fallback, tested top, bottom, right, left. Example: height 200, bottom 150 gives
     * 75. It returns 100 when no edge is clipped and nothing is covered.
     */
    private static int calculateVisibleRatio(int height, int width, Rect visibleRect, int topObstruction) {
        int visibleRatio;
        if (isTopInside(visibleRect)) {
            visibleRatio = (height - visibleRect.top - topObstruction) * 100 / height;
        } else if (isBottomInside(visibleRect, height)) {
            visibleRatio = visibleRect.bottom * 100 / height;
        } else if (isRightInside(visibleRect, width)) {
            visibleRatio = visibleRect.right * 100 / width;
        } else if (isLeftInside(visibleRect)) {
            visibleRatio = (width - visibleRect.left) * 100 / width;
        } else if (topObstruction > 0) {
            visibleRatio = (height - topObstruction) * 100 / height;
        } else {
            return 100;
        }
        return visibleRatio;
    }

    /**
     * True when the rect lies wholly at or above the top, or at or left of the left edge.
     */
    private static boolean isOffscreen(Rect r) {
        return (r.bottom <= 0 && r.top <= 0) || (r.left <= 0 && r.right <= 0);
    }

    /**
     * 当前view上边在屏幕内部
     *
     * @param r 相对于窗口的位置
     * @return 是否在区域内
     */
    private static boolean isTopInside(Rect r) {
        return r.top > 0;
    }

    /**
     * 当前view下边在屏幕内部
     *
     * @param r      相对于窗口的位置
     * @param height 高度
     * @return 是否在区域内
     */
    private static boolean isBottomInside(Rect r, int height) {
        return r.bottom > 0 && r.bottom < height;
    }

    /**
     * 当前view右边在屏幕内部
     *
     * @param r     相对于窗口的位置
     * @param width 宽度
     * @return 是否在区域内
     */
    private static boolean isRightInside(Rect r, int width) {
        return r.right > 0 && r.right < width;
    }

    /**
     * 当前view左边在屏幕内部
     *
     * @param r 相对于窗口的位置
     * @return 是否在区域内
     */
    private static boolean isLeftInside(Rect r) {
        return r.left > 0;
    }

    /**
     * 获取当前view在指定区域的可见百分比，可见区域在屏幕上的位置是在View的左上方，左下方，右下方，右上方
     *
     * @param view 目标view
     * @return 可见百分比
     */
    public static int getVisiblePercent(View view) {
        View curView = view;
        // 1.初始化必要的参数
        // 最外层View的真实高度(包含因位置在父布局之外的部分)
        int height = getVisibleHeight(curView);
        // 最外层View的真实宽度(包含因位置在父布局之外的部分)
        int width = getVisibleWidth(curView);
        // Also keeps the area and ratio formulas from dividing by zero.
        if (height == 0 || width == 0) {
            return 0;
        }

        // 根据相对位置得比例
        Rect visibleRect = new Rect();

        boolean result = false;
        if (view != null) {
            result = ViewRectUtil.getVisibleRect(view, visibleRect);
        }
        // A false result means ViewRectUtil found no visible rectangle, so the view counts as 0
        // percent.
        if (result == false) {
            return 0;
        }

        int topObstruction = getTopObstruction(curView);

        if (isOffscreen(visibleRect)) {
            return 0;
        }
        int visiblePercent = calculateVisiblePercent(height, width, visibleRect, topObstruction);
        // The corner formulas turn a 0 into 1, so -1, meaning no two adjacent edges were clipped,
        // sends the call to the single-edge ratio.
        if (visiblePercent > 0) {
            return visiblePercent;
        }
        return calculateVisibleRatio(height, width, visibleRect, topObstruction);
    }
}
