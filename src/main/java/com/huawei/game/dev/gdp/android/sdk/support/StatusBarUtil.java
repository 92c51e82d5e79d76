/*
 * Sets status and navigation bar appearance on a Window, choosing between a translucent flag and a
 * transparent colour and toggling light bar flags. Every setter first calls isStatusBarSupported,
 * which combines two values fixed once when the class loads: whether RomAdapterUtils reports a
 * positive version code and whether the device brand or manufacturer matches a fixed name.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    private static boolean primaryCheck = RomAdapterUtils.getVersionCode() > 0;
    private static boolean isMatchedBrand = checkBrand();

    /**
     * False only on a matching device whose version code is 0 or less; any other device counts as
     * supported.
     */
    public static boolean isStatusBarSupported() {
        return primaryCheck || !isMatchedBrand;
    }

    /**
     * 设备品牌或厂商是否匹配
     *
     * @return true表示品牌或厂商匹配
     */
    private static boolean checkBrand() {
        // The comparison ignores case; the manufacturer is checked and logged only when the brand
        // does not match.
        boolean matched = "huawei".equalsIgnoreCase(Build.BRAND);
        Logger.info("StatusBarColor", "Brand: " + Build.BRAND);
        if (matched) {
            return true;
        } else {
            matched = "huawei".equalsIgnoreCase(Build.MANUFACTURER);
            Logger.info("StatusBarColor", "Manufacturer: " + Build.MANUFACTURER);
            return matched;
        }
    }

    /**
     * 设置全透明状态栏
     *
     * @param window Window
     */
    public static void setTransparentStatusBar(Window window) {
        // Unsupported devices get the translucent status flag; supported ones add full-screen
        // layout to the existing flags and get a status bar colour of 0, which is fully
        // transparent.
        if (!isStatusBarSupported()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(0);
        }
    }

    /**
     * 设置状态栏和导航栏深色浅色切换
     * <p>
     * sdk < 26 不处理
     *
     * @param window Window
     * @param mode 0 深色， 1 浅色
     */
    public static void setDarkStatusBar(Window window, int mode) {
        // Needs support and SDK 26 or later; a null window or decor view ends the call without
        // changes.
        if (isStatusBarSupported() && Build.VERSION.SDK_INT >= 26) {
            int flags;
            if (window == null) {
                return;
            }
            View decorView = window.getDecorView();
            if (decorView == null) {
                return;
            }
            flags = window.getDecorView().getSystemUiVisibility();
            if (mode == 1) {
                // Mode 1 clears the light status bar bit and the light navigation bar bit; mode 0
                // sets both. Any other mode leaves the flags as they are.
                flags = (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else if (mode == 0) {
                flags = (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 设置状态栏深色浅色切换
     * <p>
     * sdk < 23 不处理， sdk >= 23
     * 根据当前需要，设置深色，还是浅色
     *
     * @param window Window
     * @param mode 0 深色， 1 浅色
     */
    public static void setLightStatusBar(Window window, int mode) {
        // Needs SDK 23 or later and touches only the light status bar bit: mode 1 clears it, mode
        // 0 sets it, and other modes return before writing.
        if (isStatusBarSupported() && Build.VERSION.SDK_INT >= 23) {
            int flags;
            if (mode == 1) {
                flags = window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                if (mode != 0) {
                    return;
                }

                flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * 设置导航栏按键深色或者浅色
     *
     * @param window Window
     * @param mode 0 深色， 1 浅色
     */
    public static void setNavigationBarLight(Window window, int mode) {
        if (isStatusBarSupported() && Build.VERSION.SDK_INT >= 26) {
            int flags;
            if (mode == 1) {
                // -17 is the bitwise complement of 16, so mode 1 clears the bit that mode 0 sets
                // and leaves all other flags as they are; other modes return without writing.
                flags = window.getDecorView().getSystemUiVisibility() & -17;
            } else {
                if (mode != 0) {
                    return;
                }

                flags = window.getDecorView().getSystemUiVisibility() | 16;
            }

            window.getDecorView().setSystemUiVisibility(flags);
        }
    }


}
