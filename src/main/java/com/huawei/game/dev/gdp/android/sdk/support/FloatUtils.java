/*
 * Treats any float within one millionth of zero as zero, which absorbs rounding error.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public final class FloatUtils {
    private static final float EPSILON = 1e-6f;

    private FloatUtils() {
    }

    public static boolean isNonZero(float value) {
        return Math.abs(value) > EPSILON;
    }
}
