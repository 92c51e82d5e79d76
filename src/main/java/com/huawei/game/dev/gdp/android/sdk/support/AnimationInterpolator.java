/*
 * Maps an animator's 0 to 1 input fraction onto a physics motion held in a MotionBase, so an
 * Android animation can follow it. Each constructor picks a stop threshold from the animated
 * property. That property is either one of the AnimationProperty constants or a plain FloatHolder
 * wrapped as a SizeAdapter. Subclasses read the threshold scaled through getScaledThreshold when
 * they build their motion, then install it with setProperty. getInterpolation turns the input into
 * elapsed time, samples the motion, notifies any listener and divides the position by the
 * remaining displacement.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.view.animation.Interpolator;

import java.math.BigDecimal;

/**
 * 动画插值器
 */
public abstract class AnimationInterpolator<T extends AnimationInterpolator<T>> implements Interpolator {

    /**
     * Built with BigDecimal division; each of these four quotients has a finite decimal form, so
     * divide needs no rounding mode and does not throw.
     */
    public static final float VALUE_1_256 = new BigDecimal(1.0D).divide(new BigDecimal("256")).floatValue();

    public static final float VALUE_1_500 = new BigDecimal(1.0D).divide(new BigDecimal("500")).floatValue();

    public static final float VALUE_1_10 = new BigDecimal(1.0D).divide(new BigDecimal("10")).floatValue();

    public static final float VALUE_1_1000 = new BigDecimal(1.0D).divide(new BigDecimal("1000")).floatValue();

    final SizeAdapter valueHolder;

    float maxValue = Float.MAX_VALUE;

    private MotionBase property;

    private UpdateListener listener;

    private float threshold;

    <K> AnimationInterpolator(SizeAdapter<K> valueHolder, MotionBase property) {
        this.property = property;
        this.valueHolder = valueHolder;
        // The choice rests on identity with the AnimationProperty constants: translations get 0.1,
        // alpha 1/256, scales 1/500 and any other property 1.
        if (valueHolder == AnimationProperty.TRANSLATION_X || valueHolder == AnimationProperty.TRANSLATION_Y
            || valueHolder == AnimationProperty.TRANSLATION_Z) {
            threshold = VALUE_1_10;
        }
        else if (valueHolder == AnimationProperty.ALPHA) {
            threshold = VALUE_1_256;
        }
        else if (valueHolder == AnimationProperty.SCALE_X || valueHolder == AnimationProperty.SCALE_Y) {
            threshold = VALUE_1_500;
        }
        else {
            threshold = 1f;
        }
    }

    AnimationInterpolator(FloatHolder holder, MotionBase property) {
        this.property = property;
        // The adapter ignores its object argument and reads and writes the holder directly, so the
        // FloatHolder alone carries the value.
        valueHolder = new SizeAdapter<Object>("FloatValueHolder") {
            @Override
            public float getValue(Object object) {
                return holder.getValue();
            }

            @Override
            public void setValue(Object object, float value) {
                holder.setValue(value);
            }
        };
        threshold = VALUE_1_1000;
    }

    /**
     * 动画位移
     *
     * @return 当前位置到目标位置之间的差值
     */
    protected float getDisplacement() {
        return Math.abs(getProperty().getTarget() - getProperty().getCurrentPosition());
    }

    public T setProperty(MotionBase property) {
        this.property = property;
        return (T) this;
    }

    public float getVelocity() {
        return getProperty().getVelocity();
    }

    public float getTarget() {
        return getProperty().getTarget();
    }

    @SuppressWarnings("unchecked")
    public final <T extends MotionBase> T getProperty() {
        return (T) property;
    }

    /**
     * 返回缩放后的阈值
     *
     * @return threshold
     */
    final float getScaledThreshold() {
        // Example: a translation threshold of 0.1 scales to 0.075.
        return threshold * 0.75F;
    }

    @Override
    public float getInterpolation(float input) {
        // The input fraction is multiplied by the motion's getVelocity() and divided by 1000;
        // input 0.5 with getVelocity() 400 gives 0.2.
        float elapsedTime = (input * getVelocity()) / 1000.0F;
        float value = getProperty().getPosition(elapsedTime);
        if (listener != null) {
            float velocity = getProperty().getVelocity(elapsedTime);
            float acceleration = getProperty().getAcceleration(elapsedTime);
            listener.onUpdate(elapsedTime, value, velocity, acceleration);
        }
        // Zero displacement returns 0 instead of dividing by zero; otherwise the sampled position
        // is divided by the absolute distance from the current position to the target.
        return getDisplacement() != 0 ? value / getDisplacement() : 0f;
    }

    public interface UpdateListener {
        /**
         * Called on each interpolation step.
         */
        void onUpdate(float time, float position, float velocity, float acceleration);
    }

}
