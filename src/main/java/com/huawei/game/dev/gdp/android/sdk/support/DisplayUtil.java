/*
 * Screen and display helpers built on two lazily cached DisplayMetrics: the window metrics used
 * for dp/px conversion and screen size, and the real metrics, read by reflection, that include
 * system bars. ScreenUtil.isCacheEnabled decides whether cached metrics are reused or re-read on
 * each call, and when FlagHolder reports ready, a non-zero cachedScreenSize overrides the live
 * height. Other methods read status bar and top bar heights from resources, pick grid column
 * widths, animate a view's expand or collapse, test for dark theme and check for a foreground
 * process.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.huawei.game.dev.gdp.android.sdk.R;

import java.util.Arrays;
import java.util.List;

/**
 * 显示相关工具类
 */
public final class DisplayUtil {
    /**
     * Read by getScreenHeight and getMinScreenSize only when FlagHolder reports ready and the
     * value is non-zero; otherwise both fall back to screenMetrics.
     */
    private static int cachedScreenSize = 0;
    /**
     * Shared by pxToDp, dpToPx, getScreenHeight and getMinScreenSize. ensureScreenMetrics re-reads
     * it on every use while ScreenUtil caching is off, but getMinScreenSize only fills it when it
     * is null.
     */
    private static DisplayMetrics screenMetrics;
    /**
     * Filled by ensureRealScreenMetrics on first use, and on every use while ScreenUtil caching is
     * off.
     */
    private static DisplayMetrics realScreenMetrics;

    /**
     * 获取状态栏高度。
     *
     * @return - 状态栏高度
     */
    public static int getStatusBarHeight() {
        Resources resources = AppContextHolder.getInstance()
            .getContext()
            .getResources();
        // getIdentifier returns 0 when the system dimen is not found, which leads to the 0 height
        // fallback.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * 返回顶部区域高度。
     *
     * @return - 顶部区域高度
     */
    public static int getTopBarTotalHeight() {
        // Sum of the SDK's tab column height dimension and the status bar height, both in pixels.
        return AppContextHolder.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.gdp_tab_column_height) + getStatusBarHeight();
    }

    /**
     * 根据手机的分辨率从px(像素)的单位转换为当前设备的dp
     *
     * @param context - 设备上下文
     * @param px      - 长度像素值
     * @return - 设备的dp像素值
     */
    public static int pxToDp(Context context, float px) {
        ensureScreenMetrics(context);
        // Adding 0.5 before the int cast rounds to nearest for positive input: 46 px at density
        // 2.75 is 16.73, plus 0.5 is 17.23, which gives 17.
        return (int) (px / screenMetrics.density + 0.5f);
    }

    /**
     * 根据手机的分辨率从dp的单位转换为当前设备的px
     *
     * @param context - 设备上下文
     * @param dp      - 长度dp值
     * @return - 设备的px像素值
     */
    public static int dpToPx(Context context, int dp) {
        ensureScreenMetrics(context);
        // Truncates instead of rounding, unlike pxToDp: 10 dp at density 2.75 is 27.5, which gives
        // 27.
        return (int) (dp * screenMetrics.density);
    }

    /**
     * 获取设备像素相关的传输对象
     *
     * @param context - 设备上下文
     * @return - 设备像素词典对象
     */
    private static DisplayMetrics getScreenMetrics(Context context) {
        // When the context, window manager or display is missing, a fresh, unfilled DisplayMetrics
        // is returned instead of null.
        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(dm);
                }
            }
        }
        return dm;
    }

    /**
     * 过渡展开动画
     *
     * @param expand     - true展开；false收起
     * @param target     - 执行动画的View
     * @param sibling    - 共存View
     * @param xOffsetPx  - 展开/收起高度（px）
     */
    public static void animateExpand(final boolean expand, final View target, final View sibling,
        final int xOffsetPx) {
        // A null target skips the animation, and the sibling's visibility is left as it is.
        if (target == null) {
            return;
        }
        ObjectAnimator expandAnim = null;
        if (expand) {
            // Expanding animates translationY from -offset to 0, and the listener sets height to
            // value + offset, so height grows from 0 to offset in step; with an offset of 300, the
            // first frame gives height 0 and the last gives 300.
            expandAnim = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, -xOffsetPx, 0);
            expandAnim.setDuration(300L);
            expandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (target == null) {
                        return;
                    }
                    Float mValue = (Float) animation.getAnimatedValue();
                    int value = Math.round(mValue);
                    target.getLayoutParams().height = value + xOffsetPx;
                    target.requestLayout();
                }
            });
            // The sibling is shown as soon as expansion starts, so it is visible while the target
            // grows.
            expandAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (sibling != null) {
                        sibling.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Collapsing runs the same pairing in reverse: translationY goes from 0 to -offset and
            // height shrinks from offset to 0.
            expandAnim = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0, -xOffsetPx);
            expandAnim.setDuration(300L);
            expandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (target == null) {
                        return;
                    }
                    Float mValue = (Float) animation.getAnimatedValue();
                    int value = Math.round(mValue);
                    target.getLayoutParams().height = value + xOffsetPx;
                    target.requestLayout();
                }
            });
            // The sibling is hidden only at the end of the collapse, so it stays visible while the
            // target shrinks.
            expandAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (sibling != null) {
                        sibling.setVisibility(View.GONE);
                    }
                }
            });
        }
        expandAnim.start();
    }

    /**
     * 按列数计算列宽
     *
     * @param context     - 设备上下文
     * @param columnCount - 列个数
     * @return - 列宽
     */
    public static int calcColumnWidth(Context context, int columnCount) {
        int columnWidth;
        // Fewer than four columns: the short side minus both margins is divided by 3; more than
        // four: the whole short side, without margins, is divided by the count; exactly four: the
        // side minus margins is divided by 4. With a 1080 short side and 48 margins, counts of 2,
        // 4 and 5 give 328, 246 and 216.
        if (columnCount < 4) {
            columnWidth = (DisplayUtil.getMinScreenSize(context) - ScreenUtil.getMarginStart(context)
                    - ScreenUtil.getMarginEnd(context))
                / 3;
        } else if (columnCount > 4) {
            columnWidth = DisplayUtil.getMinScreenSize(context) / columnCount;
        } else {
            columnWidth = (DisplayUtil.getMinScreenSize(context) - ScreenUtil.getMarginStart(context)
                    - ScreenUtil.getMarginEnd(context))
                / 4;
        }
        return columnWidth;
    }

    /**
     * 获取设备真实像素相关的传输对象
     *
     * @param context - 设备上下文
     * @return - 设备像素词典对象
     */
    private static DisplayMetrics getRealScreenMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (context == null) {
            return dm;
        }
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        try {
            // Display.getRealMetrics is called by reflection; any failure is logged and the
            // unfilled dm is returned.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display,
                dm);
        } catch (Exception e) {
            Logger.warn("UiHelper", "get full display metrics error!" + e.toString());
        }
        return dm;
    }

    /**
     * 获取屏幕px高度。
     *
     * @param context - 设备上下文
     * @return - 设备像素高度
     */
    public static int getScreenHeight(Context context) {
        // The cached size is used only when FlagHolder is ready and the value is non-zero;
        // otherwise the metrics height is returned, refreshed according to ScreenUtil caching.
        if (FlagHolder.getInstance().isReady() && cachedScreenSize != 0) {
            return cachedScreenSize;
        } else {
            ensureScreenMetrics(context);
            return screenMetrics.heightPixels;
        }
    }

    /**
     * 暗色模式判别。
     *
     * @return true - 暗色模式，false - 非暗色模式
     */
    public static boolean isDarkTheme() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null || context.getResources() == null) {
            return false;
        }
        // The color resource is compared to opaque black; black means light theme, and any other
        // color counts as dark.
        int color = context.getResources().getColor(R.color.gdp_judge_darktheme_color);
        if (color == Color.BLACK) {
            return false;
        }
        return true;
    }

    /**
     * 获取设备分辨率中较小的那一边。一般就是短边
     *
     * @param context - 设备上下文
     * @return - 像素分辨率
     */
    public static int getMinScreenSize(Context context) {
        // In the fallback path, screenMetrics is filled only when null, whatever
        // ScreenUtil.isCacheEnabled returns.
        if (!FlagHolder.getInstance().isReady() || cachedScreenSize == 0) {
            if (screenMetrics == null) {
                screenMetrics = getScreenMetrics(context);
            }
            DisplayMetrics dm = screenMetrics;
            return Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            // With a cached height available, the short side is the smaller of ScreenUtil's width
            // and that height.
            return Math.min(ScreenUtil.getScreenWidth(context), cachedScreenSize);
        }
    }

    /**
     * 获取屏幕真实高度, 包含状态栏和底部虚拟按键
     *
     * @param context - 设备上下文
     * @return - 像素高度
     */
    public static int getRealScreenHeight(Context context) {
        ensureRealScreenMetrics(context);
        return realScreenMetrics.heightPixels;
    }

    /**
     * 获取屏幕真实宽度, 包含状态栏和底部虚拟按键
     *
     * @param context - 设备上下文
     * @return - 像素宽度
     */
    public static int getRealScreenWidth(Context context) {
        ensureRealScreenMetrics(context);
        return realScreenMetrics.widthPixels;
    }

    /**
     * 确认设备像素是准备好的
     *
     * @param context - 设备上下文
     */
    private static void ensureScreenMetrics(Context context) {
        // Metrics are re-read on every call when caching is disabled, so size changes such as
        // rotation are picked up.
        if (screenMetrics == null || !ScreenUtil.isCacheEnabled()) {
            screenMetrics = getScreenMetrics(context);
        }
    }

    /**
     * 确认设备真实像素是准备好的
     *
     * @param context - 设备上下文
     */
    private static void ensureRealScreenMetrics(Context context) {
        // Same refresh rule as ensureScreenMetrics, applied to the real metrics.
        if (realScreenMetrics == null || !ScreenUtil.isCacheEnabled()) {
            realScreenMetrics = getRealScreenMetrics(context);
        }
    }

    /**
     * 判断应用是否在前台
     *
     * @param context - 设备上下文
     * @return boolean - true 表示应用在前台，false 表示应用在后台
     */
    public static boolean isAppInForeground(Context context) {
        // The package name comes from the AppContextHolder context, while the process list comes
        // from the passed context.
        String currentPackageName = AppContextHolder.getInstance().getContext().getPackageName();
        ActivityManager am = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
        // Only foreground-importance processes of this package count; an empty or null list means background.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.pkgList != null && Arrays.asList(info.pkgList).contains(currentPackageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
