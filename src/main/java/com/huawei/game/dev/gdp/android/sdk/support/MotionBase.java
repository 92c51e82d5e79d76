/*
 * Subclasses set the protected start, target and threshold fields and implement the time-based
 * queries; this base supplies only elapsed time, the threshold pair and the target.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.os.SystemClock;

/**
 * A motion from startValue towards targetValue over time, read at t seconds (t &lt; 0 = now).
 */
public abstract class MotionBase {
    /**
     * Rest threshold per unit of distance: a distance of 1 rests within 0.001.
     */
    public static final float THRESHOLD_RATIO = 0.001F;

    /**
     * In SystemClock.elapsedRealtime milliseconds, which do not jump when the wall clock changes.
     */
    protected long startTime;

    protected float startValue;

    protected float targetValue;

    protected float targetVelocity;

    protected float threshold;

    protected float velocityLimit;

    /**
     * Position threshold; the velocity counts as settled below 62.5 times it.
     */
    protected void applyThreshold(float value) {
        // The sign is dropped: -0.5 gives threshold 0.5 and velocityLimit 31.25.
        threshold = Math.abs(value);
        velocityLimit = threshold * 62.5F;
    }

    /**
     * Milliseconds since the motion started.
     */
    protected long getElapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public float getTarget() {
        return targetValue;
    }

    /**
     * The interpolators' time scale: the whole motion's duration in milliseconds.
     */
    public float getVelocity() {
        return getDuration();
    }

    public abstract float getCurrentPosition();

    public abstract float getAcceleration(float time);

    public abstract float getPosition(float time);

    public abstract float getVelocity(float time);

    public abstract float getDuration();

    public abstract boolean isAtRest(float time);

    public abstract float getCurrentVelocity();
}
