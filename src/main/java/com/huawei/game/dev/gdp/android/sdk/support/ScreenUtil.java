/*
 * Every margin, padding and inset getter returns the same value from getHorizontalPadding, which
 * picks the small or the large side margin from the configuration's current width in dp; adaptView
 * applies that value to a view. Screen width and status bar height are read straight from
 * resources on each call.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * Screen width and the page's side margins: 16dp, 24dp on large screens (600dp and wider).
 */
public final class ScreenUtil {
    private static final int MARGIN_DP = 16;

    private static final int LARGE_MARGIN_DP = 24;

    /**
     * Screen metrics may be cached while the configuration stays the same.
     */
    private static volatile boolean cacheEnabled = true;

    private ScreenUtil() {
    }

    public static boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public static int getScreenWidth(Context context) {
        // widthPixels is the current display width, so the value changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name; a missing resource gives id 0
        // and a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isLargeScreen(Context context) {
        // screenWidthDp follows the current configuration, so rotating can switch the margin:
        // 599dp uses 16dp and 600dp uses 24dp.
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static int getScreenMargin(Context context) {
        return DisplayUtil.dpToPx(context, MARGIN_DP);
    }

    public static int getLargeScreenMargin(Context context) {
        return DisplayUtil.dpToPx(context, LARGE_MARGIN_DP);
    }

    public static int getHorizontalPadding(Context context) {
        return isLargeScreen(context) ? getLargeScreenMargin(context) : getScreenMargin(context);
    }

    public static int getMarginStart(Context context) {
        return getHorizontalPadding(context);
    }

    public static int getMarginEnd(Context context) {
        return getHorizontalPadding(context);
    }

    public static int getPaddingStart(Context context) {
        return getHorizontalPadding(context);
    }

    public static int getPaddingEnd(Context context) {
        return getHorizontalPadding(context);
    }

    public static int getLayoutPaddingStart(Context context) {
        return getHorizontalPadding(context);
    }

    public static int getLayoutPaddingEnd(Context context) {
        return getHorizontalPadding(context);
    }

    public static int getStartInset(Context context) {
        return getHorizontalPadding(context);
    }

    public static int getEndInset(Context context) {
        return getHorizontalPadding(context);
    }

    /**
     * Gives the view the page's side margins as padding.
     */
    public static void adaptView(View view) {
        int padding = getHorizontalPadding(view.getContext());
        // Only start and end padding change, and top and bottom are kept; relative padding puts
        // start on the right in RTL layouts.
        view.setPaddingRelative(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    /**
     * adaptToScreen and adaptScrollView make the same call as adaptView.
     */
    public static void adaptToScreen(View view) {
        adaptView(view);
    }

    public static void adaptScrollView(ScrollView scrollView) {
        adaptView(scrollView);
    }
}
