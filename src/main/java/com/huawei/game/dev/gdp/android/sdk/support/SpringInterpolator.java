package com.huawei.game.dev.gdp.android.sdk.support;

import android.util.Log;

/**
 * 弹簧插值
 */
public class SpringInterpolator extends AnimationInterpolator<SpringInterpolator> {
    /**
     * default constructor
     */
    public SpringInterpolator() {
        // A 0-valued holder runs the default spring from 0 to 1.
        this(new FloatHolder(0));
    }

    /**
     * constructor with param
     *
     * @param stiffness stiffness
     * @param damping damping
     * @param finalPosition finalPosition
     * @param initialVelocity initialVelocity
     */
    public SpringInterpolator(float stiffness, float damping, float finalPosition, float initialVelocity) {
        this(new FloatHolder(0), stiffness, damping, finalPosition, initialVelocity);
    }

    /**
     * constructor with param
     *
     * @param animationProperty animationProperty
     * @param stiffness stiffness
     * @param damping damping
     * @param target target
     * @param <T> 泛型
     */
    public <T> SpringInterpolator(SizeAdapter<T> animationProperty, float stiffness, float damping, float target) {
        super(animationProperty, null);
        SpringMotion mProperty = new SpringMotion(stiffness, damping, getScaledThreshold());
        // Despite the name, this is the lower bound the spring stops at.
        final float maxValue = 0;
        mProperty.stopAt(maxValue);
        mProperty.moveTo(target, 0, -1);
        setProperty(mProperty);
    }

    /**
     * constructor with param
     *
     * @param floatValueHolder floatValueHolder
     */
    public SpringInterpolator(FloatHolder floatValueHolder) {
        super(floatValueHolder, null);

        // Fixed stiffness 800 and damping 15 for the default spring.
        final float stiffness = 800;
        final float dampingRatio = 15;
        final float target = 1;
        final float velocity = 0;

        SpringMotion springMotion = new SpringMotion(stiffness, dampingRatio, getScaledThreshold());

        // Threshold scales with distance, so a target of 1 gives THRESHOLD_RATIO itself.
        final float threshold = Math.abs(target) * SpringMotion.THRESHOLD_RATIO;
        springMotion.setThreshold(threshold);
        final float minValue = 0;
        springMotion.stopAt(minValue);
        springMotion.moveTo(target, velocity, -1);
        setProperty(springMotion);
    }

    /**
     * constructor with param
     *
     * @param holder holder
     * @param stiffness stiffness
     * @param dampingRatio dampingRatio
     * @param target float
     * @param velocity float
     */
    public SpringInterpolator(FloatHolder holder, float stiffness, float dampingRatio, float target, float velocity) {
        super(holder, null);

        SpringMotion springMotion = new SpringMotion(stiffness, dampingRatio, getScaledThreshold());

        final float minSize = 0;
        // Threshold measured from 0, the lower bound, to the target.
        final float threshold = Math.abs(target - minSize) * SpringMotion.THRESHOLD_RATIO;
        springMotion.setThreshold(threshold);
        springMotion.stopAt(minSize);
        springMotion.moveTo(target, velocity, -1);
        setProperty(springMotion);
    }

    @Override
    public float getInterpolation(float input) {
        // Called only so the update listener fires; its return value is not used.
        super.getInterpolation(input);
        // Forces the exact end value at input 1 so the animation never ends short.
        if (Float.compare(input, 1F) == 0) {
            return 1F;
        }
        float time = input * getVelocity() / 1000.0F;
        float position = getProperty().getPosition(time);

        if (getProperty().isAtRest(time)) {
            Log.i("SpringInterpolator", "done at" + time);
        }

        float displacement = getProperty().getTarget() - getProperty().getCurrentPosition();
        float peakTime = 0;
        if (getProperty() instanceof SpringMotion) {
            SpringMotion springMotion = getProperty();
            peakTime = Math.abs(springMotion.getPeakTime());
        }

        // The peak time is added to the displacement to widen the normalising range.
        float valueRange = peakTime + displacement;
        // With zero displacement the spring is already at its target, so the end value is returned.
        return FloatUtils.isNonZero(displacement) ? (position + valueRange) / valueRange : 1F;

    }
}
