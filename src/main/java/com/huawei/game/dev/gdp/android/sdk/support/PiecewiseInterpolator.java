/*
 * Animation interpolator that maps input between evenly spaced sample points by linear
 * interpolation. Inputs at or below 0 return 0, and inputs at or above 1 return 1.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.view.animation.Interpolator;

/**
 * PiecewiseInterpolator
 */
abstract class PiecewiseInterpolator implements Interpolator {
    private final float[] points;

    /**
     * The fraction of the input range between neighbouring points; 5 points give 0.25.
     */
    private final float step;

    PiecewiseInterpolator(float[] pts) {
        points = pts;
        if (pts.length > 1) {
            step = 1.0f / (pts.length - 1);
        } else {
            step = 0;
        }
    }

    /**
     * 获取插值
     * 
     * @param input 输入
     * @return 插值
     */
    @Override
    public float getInterpolation(float input) {
        if (Float.compare(input, 1.0f) >= 0) {
            return 1.0f;
        }
        if (Float.compare(input, 0.0f) <= 0) {
            return 0.0f;
        }
        // With one point, any input strictly between 0 and 1 returns that point; with no points,
        // it returns 0.
        if (points.length <= 1) {
            return points.length > 0 ? points[0] : 0.0f;
        }
        // Segment index example: with 5 points and input 0.6, p = (int) 2.4 = 2, step = 0.25 and
        // frac = (0.6 - 0.5) / 0.25 = 0.4. The result is points[2] + 0.4 × (points[3] -
        // points[2]).
        int p = (int) (input * (points.length - 1));
        // Caps p so that p + 1 stays inside the array.
        if (p >= points.length - 2) {
            p = points.length - 2;
        }
        float frac = Float.compare(step, 0) != 0 ? (input - (p * step)) / step : 0.0f;
        return points[p] + frac * (points[p + 1] - points[p]);
    }
}
