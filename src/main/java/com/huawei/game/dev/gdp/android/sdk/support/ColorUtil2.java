package com.huawei.game.dev.gdp.android.sdk.support;

import android.graphics.Color;

/**
 * Color utility methods.
 */
public class ColorUtil2 {

    public static boolean isDarkColor(int color) {
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};

        // weighted (luma) brightness below 192 counts as dark
        return (int) (rgb[0] * .299 + rgb[1] * .587 + rgb[2] * .114) < 192;
    }
}
