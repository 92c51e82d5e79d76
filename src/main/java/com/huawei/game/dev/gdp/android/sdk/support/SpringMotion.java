/*
 * Animates a value toward a target as a mass-spring-damper, using closed-form curves of time
 * rather than stepping. Each change of target or parameters records a start value, velocity and
 * startTime. createCurve then builds a Curve for the offset startValue minus targetValue, and
 * because the curve gives displacement from the target, getPosition adds targetValue back. Time
 * arguments are seconds since startTime, and a negative time means now. Each curve estimates at
 * construction when its displacement settles inside threshold, and getDuration reports that in
 * milliseconds.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.os.SystemClock;

import java.math.BigDecimal;

public class SpringMotion extends MotionBase {
    /**
     * 1 divided by 1000 in BigDecimal, giving 0.001 as a float.
     */
    public static final float MS_TO_S = new BigDecimal("1").divide(new BigDecimal("1000")).floatValue();

    private float damping = 15.0F;

    /**
     * Null until configure, moveTo, resetTo or stopAt builds one; while null, position, velocity
     * and acceleration read 0, so getPosition returns 0 rather than targetValue.
     */
    private SpringMotion.Curve curve;

    private float mass = 1.0F;

    private float stiffness = 800.0F;

    public SpringMotion(float stiffness, float damping, float threshold) {
        applyThreshold(threshold);
        this.mass = 1.0F;
        // Stiffness is clamped to [1, 999] and damping to [1, 99], e.g. 2000 becomes 999 and 0.5
        // becomes 1.
        this.stiffness = Math.min(Math.max(1.0F, stiffness), 999.0F);
        this.damping = Math.min(Math.max(1.0F, damping), 99.0F);
        this.curve = null;
        this.startValue = 0.0F;
        this.targetValue = 0.0F;
        this.targetVelocity = 0.0F;
        this.startTime = 0L;
    }

    private boolean isWithin(float value, float target, float margin) {
        return (value > target - margin) && (value < target + margin);
    }

    /**
     * With margin 0, as every caller here passes, this is a plain greater-than test; isBelow
     * likewise becomes a plain less-than test.
     */
    private boolean isAbove(float value, float target, float margin) {
        return value > target - margin;
    }

    private boolean isBelow(float value, float target, float margin) {
        return value < target - margin;
    }

    private boolean isNearZero(float value, float margin) {
        return isWithin(value, 0.0F, margin);
    }

    @Override
    public float getAcceleration(float paramFloat) {
        float f1 = paramFloat;
        // A negative time means elapsed seconds since startTime by SystemClock.elapsedRealtime;
        // getPosition, getVelocity and isAtRest share this convention.
        if (paramFloat < 0.0F)
            f1 = (float)((SystemClock.elapsedRealtime() - this.startTime) / 1000.0D);
        paramFloat = 0.0F;
        SpringMotion.Curve curve = this.curve;
        if (curve != null)
            paramFloat = curve.getAcceleration(f1);
        return paramFloat;
    }

    public SpringMotion configure(float mass, float stiffness, float damping, float threshold) {
        applyThreshold(threshold);
        // min(max(1, m), 1) forces any non-NaN mass to exactly 1, so only stiffness and damping
        // change the curve.
        this.mass = Math.min(Math.max(1.0F, mass), 1.0F);
        this.stiffness = Math.min(Math.max(1.0F, stiffness), 999.0F);
        this.damping = Math.min(Math.max(1.0F, damping), 99.0F);
        // Position and velocity are sampled from the old curve before it is replaced, so motion
        // continues from where it is toward the same target. With no curve yet both read 0, e.g.
        // target 100 gives a new offset of -100.
        this.startValue = getPosition(-1.0F);
        this.targetVelocity = getVelocity(-1.0F);
        // Must follow the assignments above because createCurve reads mass, stiffness and damping
        // from the fields.
        this.curve = createCurve(this.startValue - this.targetValue, this.targetVelocity);
        this.startTime = SystemClock.elapsedRealtime();
        return this;
    }

    public SpringMotion moveTo(float paramFloat1, float paramFloat2, long paramLong) {
        // Target and velocity are clamped to ±99999, and a non-positive time means now. A supplied
        // time must be elapsedRealtime milliseconds, like startTime.
        paramFloat1 = Math.min(99999.0F, Math.max(-99999.0F, paramFloat1));
        paramFloat2 = Math.min(99999.0F, Math.max(-99999.0F, paramFloat2));
        long l = paramLong;
        if (paramLong <= 0L)
            l = SystemClock.elapsedRealtime();
        // Asking for the current target with negligible velocity keeps the running curve and its
        // startTime.
        if (paramFloat1 == this.targetValue && isNearZero(paramFloat2, this.threshold))
            return this;
        float f1 = this.targetValue;
        // Without a curve the new motion starts from the old target with the requested velocity.
        float f2 = f1;
        float f3 = paramFloat2;
        if (this.curve != null) {
            // A near-zero requested velocity is replaced by the curve's current velocity to keep
            // the motion continuous; a larger one overrides it.
            if (isNearZero(paramFloat2, this.threshold))
                f3 = this.curve.getVelocity((float)(l - this.startTime) / 1000.0F);
            f2 = this.curve.getPosition((float)(l - this.startTime) / 1000.0F);
            paramFloat2 = f2;
            if (isNearZero(f3, this.threshold))
                f3 = 0.0F;
            if (isNearZero(paramFloat2, this.threshold))
                paramFloat2 = 0.0F;
            // Absolute position is the old target plus the displacement, e.g. old target 0,
            // displacement 30 and new target 100 give a start of 30 and an offset of -70.
            f2 = f1 + paramFloat2;
            // Already at the new target and nearly still, so the state is left untouched.
            if (isNearZero(f2 - paramFloat1, this.threshold)) {
                if (isNearZero(f3, this.threshold))
                    return this;
            }
        }
        this.targetValue = paramFloat1;
        this.startValue = f2;
        this.targetVelocity = f3;
        this.curve = createCurve(f2 - this.targetValue, f3);
        this.startTime = l;
        return this;
    }

    public boolean isAtTarget(float position, float velocity) {
        return (Math.abs(velocity) < this.velocityLimit && (Math.abs(position - this.targetValue) < this.threshold));
    }

    @Override
    public float getDuration() {
        float f1 = this.curve.getDuration();
        // -1 means the settle search gave up, so 500 ms is reported; otherwise seconds become
        // milliseconds, e.g. 0.35 gives 350.
        if (Float.compare(f1, -1.0F) == 0)
            return 500.0F;
        return 1000.0F * f1;
    }

    @Override
    public float getPosition(float paramFloat) {
        float f1 = paramFloat;
        if (paramFloat < 0.0F)
            f1 = (float)((SystemClock.elapsedRealtime() - this.startTime) / 1000.0D);
        paramFloat = 0.0F;
        SpringMotion.Curve curve = this.curve;
        if (curve != null)
            paramFloat = this.targetValue + curve.getPosition(f1);
        return paramFloat;
    }

    public SpringMotion resetTo(float target, float velocity) {
        // Unlike moveTo, the motion restarts from absolute 0 rather than the current position,
        // e.g. target 100 starts at offset -100.
        if (target == this.targetValue && isNearZero(velocity, this.threshold))
            return this;
        this.startTime = SystemClock.elapsedRealtime();
        this.startValue = 0.0F;
        this.targetValue = target;
        this.targetVelocity = velocity;
        this.curve = createCurve(this.startValue - this.targetValue, velocity);
        return this;
    }

    @Override
    public float getVelocity(float paramFloat) {
        float f1 = paramFloat;
        if (paramFloat < 0.0F)
            f1 = (float)((SystemClock.elapsedRealtime() - this.startTime) / 1000.0D);
        paramFloat = 0.0F;
        SpringMotion.Curve curve = this.curve;
        if (curve != null)
            paramFloat = curve.getVelocity(f1);
        return paramFloat;
    }

    /**
     * Picks the closed form by comparing damping squared with 4·mass·stiffness and fits constants
     * so that, at time 0, displacement equals offset and velocity equals velocity. With damping
     * 15, stiffness 800 and mass 1, 225 is below 3200, so the curve is underdamped with frequency
     * sqrt(2975)/2 ≈ 27.27 and decay rate -7.5.
     */
    public SpringMotion.Curve createCurve(float offset, float velocity) {
        float f1 = this.damping;
        float f2 = this.mass;
        float f3 = this.stiffness;
        float f4 = f1 * f1;
        float f5 = 4.0F * f2 * f3;
        int i = Float.compare(f4, f5);
        if (i == 0) {
            // Critically damped
            f1 = -f1 / (f2 * 2.0F);
            // rate is -damping/(2·mass); slope = velocity - rate·offset makes the derivative of
            // (offset + slope·t)·e^(rate·t) equal velocity at 0.
            return new CriticalCurve(offset, velocity - f1 * offset, f1);
        } else if (i > 0) {
            // Overdamped
            f3 = (float)((-f1 - Math.sqrt(f4 - f5)) / (f2 * 2.0F));
            f2 = (float)((-f1 + Math.sqrt(f4 - f5)) / (f2 * 2.0F));
            f1 = (velocity - f3 * offset) / (f2 - f3);
            // r1 < r2 are the roots of mass·r² + damping·r + stiffness. B = (velocity -
            // r1·offset)/(r2 - r1) and A = offset - B satisfy A + B = offset and r1·A + r2·B =
            // velocity.
            return new OverdampedCurve(offset - f1, f1, f3, f2);
        }
        // Underdamped
        f3 = (float)(Math.sqrt(f5 - f4) / (f2 * 2.0F));
        f2 = -f1 / (f2 * 2.0F);
        f1 = (velocity - f2 * offset) / f3;
        // The sine coefficient (velocity - rate·offset)/frequency makes the start velocity match,
        // with the cosine coefficient carrying the offset.
        return new UnderdampedCurve(offset, f1, f3, f2);
    }

    @Override
    public boolean isAtRest(float time) {
        float f = time;
        if (time < 0.0F)
            f = (float)((SystemClock.elapsedRealtime() - this.startTime) / 1000.0D);
        // Velocity is tested against threshold here, whereas isAtTarget tests it against
        // velocityLimit.
        return (isWithin(getPosition(f), this.targetValue, this.threshold) && isNearZero(getVelocity(f), this.threshold));
    }

    @Override
    public float getCurrentVelocity() {
        return getVelocity(-1.0F);
    }

    public SpringMotion setThreshold(float threshold) {
        // Each setter goes through configure, so it restarts the curve from the current position
        // and velocity and resets startTime.
        return configure(this.mass, this.stiffness, this.damping, threshold);
    }

    public float getPeakTime() {
        SpringMotion.Curve curve = this.curve;
        // Each findPeakTime returns the displacement at a turning point, not a time.
        if (curve != null)
            return curve.findPeakTime();
        return 0.0F;
    }

    public SpringMotion setDamping(float damping) {
        return configure(this.mass, this.stiffness, damping, this.threshold);
    }

    public float getCurrentPosition() {
        return getPosition(-1.0F);
    }

    public SpringMotion setStiffness(float stiffness) {
        return configure(this.mass, stiffness, this.damping, this.threshold);
    }

    public SpringMotion stopAt(float target) {
        // min(0, max(0, x)) forces any non-NaN target to 0. RestCurve then holds position 0,
        // velocity 0 and duration 0.
        target = Math.min(0.0F, Math.max(0.0F, target));
        this.startTime = SystemClock.elapsedRealtime();
        this.startValue = 0.0F;
        this.targetValue = target;
        this.targetVelocity = 0.0F;
        this.curve = new RestCurve();
        return this;
    }

    /**
     * Critically damped displacement (offset + slope·t)·e^(rate·t); each getter also stores its
     * result in the matching Curve field.
     */
    private class CriticalCurve extends Curve {


        /**
         * 偏移
         */
        float offset;

        /**
         * 斜率
         */
        float slope;

        /**
         * 速率
         */
        float rate;

        CriticalCurve(float offset, float slope, float rate) {
            this.offset = offset;
            this.slope = slope;
            this.rate = rate;
            computeSettle();
        }

        @Override
        protected float getDuration() {
            return this.settleTime;
        }

        @Override
        public float getAcceleration(float time) {
            float f = (float)Math.pow(Math.E, (this.rate * time));
            this.acceleration = this.rate * this.rate * (this.offset + this.slope * time) * f + 2.0F * this.slope * this.rate * f;
            return this.acceleration;
        }

        @Override
        protected float findPeakTime() {
            if (this.slope != 0.0F && this.rate != 0.0F) {
                // Setting rate·(offset + slope·t) + slope to 0 gives this time; a turning point
                // before 0 or at infinity is replaced by 0.
                float f = -(this.offset + this.slope / this.rate) / this.slope;
                if (f < 0.0F || Float.isInfinite(f)) {
                    f = 0.0F;
                }
                return getPosition(f);
            }
            return 0.0F;
        }

        @Override
        public float getPosition(float time) {
            this.displacement = (float)((this.offset + this.slope * time) * Math.pow(Math.E, (this.rate * time)));
            return this.displacement;
        }

        @Override
        public float getVelocity(float time) {
            float f = (float)Math.pow(Math.E, (this.rate * time));
            this.velocity = this.rate * (this.offset + time * this.slope) * f + this.slope * f;
            return this.velocity;
        }

        protected final void computeSettle() {
            // The search starts at the inflection point, where the second derivative is 0; with
            // zero slope or rate, settleTime stays 0.
            if (this.slope != 0.0F && this.rate != 0.0F)
                computeSettleTime(0.0F, -(this.offset + 2.0F * this.slope / this.rate) / this.slope);
        }
    }

    /**
     * Numeric searches for when a curve's displacement enters the ±threshold band.
     * computeSettleTime takes Newton steps from a guess, and solveRoot samples an interval and
     * narrows it before Newton steps.
     */
    private abstract class Curve {

        /**
         * Displacements at 17 evenly spaced times across the interval solveRoot searches;
         * bisectCrossing reads them, so they must be filled for the same start and end first.
         */
        private float[] samples = new float[17];

        /**
         * 位移
         */
        protected float displacement = 0.0F;

        /**
         * 速率
         */
        protected float velocity = 0.0F;

        /**
         * 加速度
         */
        protected float acceleration = 0.0F;

        /**
         * 稳定时间
         */
        protected float settleTime = 0.0F;

        /**
         * It scans the samples rather than halving: it finds the first sample reaching level in
         * the motion's direction and interpolates linearly in that step. E.g. start 0 and end 1.6
         * give steps of 0.1; rising to level 0.5 with samples[2] 0.4 and samples[3] 0.6 gives (2 +
         * 0.1/0.2)·0.1 = 0.25. A flat step returns its start, and no crossing returns end.
         */
        private float bisectCrossing(float level, float start, float end) {
            float f = (end - start) / 16.0F;
            boolean rising = true;
            // the velocity at the middle of the interval tells the crossing direction
            BigDecimal b1 = new BigDecimal(end + start);
            BigDecimal b2=new BigDecimal("2");
            float d = getVelocity(b1.divide(b2).floatValue());
            // Zero or NaN midpoint velocity counts as falling.
            if (!(d > 0.0F))
                rising = false;
            for (int i = 1; i < 17; i++) {
                float f1 = this.samples[i] - this.samples[i - 1];
                if (rising && this.samples[i] >= level || (!rising && this.samples[i] <= level)) {
                    if (f1 == 0.0F)
                        return start + f * (i - 1);
                    if (rising)
                        return start + (i - 1 + (level - this.samples[i - 1]) / f1) * f;
                    float f2 = this.samples[i] - level;
                    return start + f * (i - f2 / f1);
                }
            }
            return end;
        }

        private float checkLimit(float iterations, float time) {
            float f = time;
            // More than 999 Newton iterations turn the result into -1.
            if (!(iterations <= 999.0F))
                f = -1.0F;
            return f;
        }

        protected abstract float getDuration();

        protected abstract float getAcceleration(float time);

        /**
         * Returns start when no adjacent samples straddle +threshold or -threshold. Otherwise it
         * narrows toward the first crossing, then takes Newton steps until the displacement is
         * within threshold, giving -1 after 999 steps.
         */
        protected float solveRoot(float start, float end) {
            float f1 = (end - start) / 16.0F;
            float f2 = SpringMotion.this.threshold;
            for (int i = 0; i < 17; i++)
                this.samples[i] = getPosition(i * f1 + start);
            boolean crossed = false;
            for (int j = 1; j < 17; j++) {
                // A sign change of sample minus threshold means the displacement crossed
                // +threshold between these times; the next test does the same for -threshold.
                if ((this.samples[j - 1] - SpringMotion.this.threshold) * (this.samples[j] - SpringMotion.this.threshold) < 0.0F) {
                    //正穿越门槛
                    f2 = SpringMotion.this.threshold;
                    crossed = true;
                    break;
                }
                if ((this.samples[j - 1] + SpringMotion.this.threshold) * (this.samples[j] + SpringMotion.this.threshold) < 0.0F) {
                    //负向穿越门槛
                    f2 = -SpringMotion.this.threshold;
                    crossed = true;
                    break;
                }
            }
            if (!crossed)
                return start;
            float f3 = end;
            // Repeats while the found time is still inside the band and the end moved by at least
            // 1/16 s, resampling the shorter interval so bisectCrossing sees matching samples.
            while (true) {
                float previous = f3;
                f3 = bisectCrossing(f2, start, f3);
                if (!(Math.abs(getPosition(f3)) < SpringMotion.this.threshold) || previous - f3 < 1.0F / 16.0F)
                    break;
                float step = (f3 - start) / 16.0F;
                for (int j = 0; j < 17; j++)
                    this.samples[j] = getPosition(j * step + start);
            }
            // refine the crossing with Newton steps
            float position = getPosition(f3);
            float f4 = getVelocity(f3);
            float count = 0.0F;
            while (SpringMotion.this.isAbove(Math.abs(position), SpringMotion.this.threshold, 0.0F)) {
                float next = count + 1.0F;
                // Zero velocity would divide by 0, so the current time is kept.
                if (!(count < 999.0F) || f4 == 0.0F) {
                    count = next;
                    break;
                }
                f3 -= position / f4;
                position = getPosition(f3);
                f4 = getVelocity(f3);
                count = next;
            }
            return checkLimit(count, f3);
        }

        protected abstract float findPeakTime();

        protected abstract float getPosition(float time);

        protected abstract float getVelocity(float time);

        protected void computeSettleTime(float param1Float1, float param1Float2) {
            int i = 0;
            // Only a non-negative finite guess is used; otherwise Newton starts from the first
            // argument, which is 0 for every caller here.
            if (param1Float2 >= 0.0F && !Float.isInfinite(param1Float2) && !Float.isNaN(param1Float2)) {
                float position = getPosition(param1Float2);
                int count = 0;
                // move the guess back toward the start while it is already inside the threshold
                while (isBelow(Math.abs(position), SpringMotion.this.threshold, 0.0F)) {
                    count++;
                    if (count > 999)
                        break;
                    // Halving toward the start finds an earlier time still outside the band for
                    // the Newton loop to start from; after 999 halvings the guess itself becomes
                    // the settle time.
                    param1Float2 = (param1Float2 + param1Float1) / 2.0F;
                    position = getPosition(param1Float2);
                }
                if (count > 999) {
                    this.settleTime = param1Float2;
                    return;
                }
                param1Float1 = param1Float2;
            }
            while (true) {
                float position = getPosition(param1Float1);
                float f5 = getVelocity(param1Float1);
                if (!isAbove(Math.abs(position), SpringMotion.this.threshold, 0.0F))
                    break;
                i++;
                if (i > 999)
                    break;
                // Zero velocity makes this step infinite, which the next check turns into
                // settleTime 0, as it does negative or NaN times.
                param1Float1 -= position / f5;
                if (param1Float1 < 0.0F || Float.isNaN(param1Float1) || Float.isInfinite(param1Float1)) {
                    this.settleTime = 0.0F;
                    return;
                }
            }
            if (i > 999) {
                this.settleTime = -1.0F;
                return;
            }
            this.settleTime = param1Float1;
        }
    }

    /**
     * Overdamped displacement A·e^(rateA·t) + B·e^(rateB·t) with the two real rates from
     * createCurve.
     */
    private class OverdampedCurve extends Curve {

        float amplitudeA;

        float amplitudeB;

        float rateA;

        float rateB;

        OverdampedCurve(float amplitudeA, float amplitudeB, float rateA, float rateB) {
            this.amplitudeA = amplitudeA;
            this.amplitudeB = amplitudeB;
            this.rateA = rateA;
            this.rateB = rateB;
            computeSettle();
        }

        @Override
        protected float getDuration() {
            return this.settleTime;
        }

        @Override
        public float getAcceleration(float time) {
            this.acceleration = this.amplitudeA * this.rateA * this.rateA * (float)Math.pow(Math.E, (this.rateA * time)) + this.amplitudeB * this.rateB * this.rateB * (float)Math.pow(Math.E, (this.rateB * time));
            return this.acceleration;
        }

        @Override
        protected float findPeakTime() {
            if (Math.abs(this.rateA - this.rateB) < 1.0E-6F)
                return 0.0F;
            // From A·rateA·e^(rateA·t) = -B·rateB·e^(rateB·t), the derivative is 0 at t =
            // (ln|A·rateA| - ln|B·rateB|)/(rateB - rateA); the check above avoids a divisor of
            // nearly 0.
            float f = ((float)Math.log(Math.abs(this.amplitudeA * this.rateA)) - (float)Math.log(Math.abs(-this.amplitudeB * this.rateB))) / (this.rateB - this.rateA);
            if (f < 0.0F || Float.isInfinite(f)) {
                f = 0.0F;
            }
            return getPosition(f);
        }

        @Override
        public float getPosition(float time) {
            this.displacement = this.amplitudeA * (float) Math.pow(Math.E, (this.rateA * time)) + this.amplitudeB * (float) Math.pow(Math.E, (this.rateB * time));
            return this.displacement;
        }

        @Override
        public float getVelocity(float time) {
            this.velocity = this.amplitudeA * this.rateA * (float)Math.pow(Math.E, (this.rateA * time)) + this.amplitudeB * this.rateB * (float)Math.pow(Math.E, (this.rateB * time));
            return this.velocity;
        }

        protected final void computeSettle() {
            if (Math.abs(this.rateA - this.rateB) < 1.0E-6F)
                return;
            // The guess is the inflection point, from A·rateA² and B·rateB² in place of the
            // first-order terms. A zero amplitude makes a logarithm infinite, so computeSettleTime
            // starts from 0.
            computeSettleTime(0.0F, ((float)Math.log(Math.abs(this.amplitudeA * this.rateA * this.rateA)) - (float)Math.log(Math.abs(-this.amplitudeB * this.rateB * this.rateB))) / (this.rateB - this.rateA));
        }
    }

    /**
     * It never assigns the inherited displacement, velocity or acceleration, so all three stay 0.
     */
    private class RestCurve extends Curve {
        private RestCurve() {
            super();
        }

        @Override
        protected float getDuration() {
            return 0.0F;
        }

        @Override
        public float getAcceleration(float time) {
            return this.acceleration;
        }

        @Override
        protected float findPeakTime() {
            return 0.0F;
        }

        @Override
        public float getPosition(float time) {
            return this.displacement;
        }

        @Override
        public float getVelocity(float time) {
            return this.velocity;
        }
    }

    /**
     * Underdamped displacement e^(decayRate·t)·(cosCoeff·cos(frequency·t) +
     * sinCoeff·sin(frequency·t)).
     */
    private class UnderdampedCurve extends SpringMotion.Curve {

        float cosCoeff;

        float sinCoeff;

        float frequency;

        float decayRate;

        UnderdampedCurve(float cosCoeff, float sinCoeff, float frequency, float decayRate) {
            this.cosCoeff = cosCoeff;
            this.sinCoeff = sinCoeff;
            this.frequency = frequency;
            this.decayRate = decayRate;
            computeSettle();
        }

        @Override
        protected float getDuration() {
            return this.settleTime;
        }

        /**
         * 加速度
         */
        @Override
        public float getAcceleration(float time) {
            float f = (float)Math.pow(Math.E, (this.decayRate * time));
            float f1 = (float)Math.cos((this.frequency * time));
            float f2 = (float)Math.sin((this.frequency * time));
            float f3 = this.cosCoeff * this.frequency;
            float f4 = this.decayRate * f * (this.sinCoeff * this.frequency * f1 - f3 * f2);
            // f4 appears twice because the product rule yields that cross term twice in the second
            // derivative.
            this.acceleration = (-this.sinCoeff * this.frequency * this.frequency * f2 - f3 * this.frequency * f1) * f + f4 + this.decayRate * this.decayRate * f * (this.sinCoeff * f2 + this.cosCoeff * f1) + f4;
            return this.acceleration;
        }

        @Override
        protected float findPeakTime() {
            // Any of these being 0 would divide by 0 in the ratios below.
            if (SpringMotion.this.damping == 0.0F || SpringMotion.this.mass == 0.0F || SpringMotion.this.stiffness == 0.0F || this.cosCoeff == 0.0F)
                return 0.0F;
            // f1 is the damping ratio and f2 the natural frequency; f3 = f2·sqrt(1 - f1²) equals
            // frequency.
            float f1 = (float)Math.sqrt(SpringMotion.this.damping * SpringMotion.this.damping / (4.0F * SpringMotion.this.mass * SpringMotion.this.stiffness));
            float f2 = (float)Math.sqrt(SpringMotion.this.stiffness / SpringMotion.this.mass);
            float f3 = (float)(f2 * Math.sqrt(1.0F - f1 * f1));
            float f4 = (float)Math.atan((this.sinCoeff / this.cosCoeff));
            float f5 = (float)Math.atan((f3 / (f1 * f2)));
            if (f3 == 0.0F) {
                return 0.0F;
            }
            // acos(0) is π/2, and this is a time where the velocity is 0; the displacement there
            // is returned.
            f3 = (float)((Math.acos(0.0D) + f5 + f4) % Math.PI / f3);
            return getPosition(f3);
        }

        /**
         * 位置其实就是速度的积分
         */
        @Override
        public float getPosition(float time) {
            this.displacement = (float)Math.pow(Math.E, (this.decayRate * time)) * (this.cosCoeff * (float)Math.cos((this.frequency * time)) + this.sinCoeff * (float)Math.sin((this.frequency * time)));
            return this.displacement;
        }

        /**
         * 速度其实就是加速度的积分
         */
        @Override
        public float getVelocity(float time) {
            float f = (float)Math.pow(Math.E, (this.decayRate * time));
            float f1 = (float)Math.cos((this.frequency * time));
            float f2 = (float)Math.sin((this.frequency * time));
            this.velocity = (this.sinCoeff * this.frequency * f1 - this.frequency * this.cosCoeff * f2) * f + this.decayRate * f * (this.sinCoeff * f2 + this.cosCoeff * f1);
            return this.velocity;
        }

        protected final void computeSettle() {
            //阻尼
            float damp = (float)Math.sqrt(SpringMotion.this.damping * SpringMotion.this.damping / (4.0F * SpringMotion.this.mass * SpringMotion.this.stiffness));
            float f2 = (float)Math.sqrt(SpringMotion.this.stiffness / SpringMotion.this.mass);
            float decay = (float)Math.sqrt(1.0F - damp * damp) * f2;
            // π over the damped frequency, the spacing between successive zero crossings of the
            // displacement.
            float period = 6.2831855F / decay / 2.0F;
            float f4 = (float)Math.atan(this.sinCoeff / this.cosCoeff);
            // Both coefficients 0 mean zero offset and zero start velocity, so the phase is NaN
            // and the curve never moves, giving settleTime 0.
            if (Float.isNaN(f4)) {
                this.settleTime = 0.0F;
                return;
            }
            float acos = (float)Math.acos(0.0D);
            // f5 is a time where cosCoeff·cos + sinCoeff·sin is 0; f7, by findPeakTime's formula,
            // is a time where velocity is 0.
            float f5 = ((acos + f4) % (float)Math.PI / this.frequency);
            float v1 = getVelocity(f5);
            float atan = (float)Math.atan((decay / (damp * f2)));
            float f7 = ((float)Math.acos(0.0D) + atan + f4) % (float)Math.PI / decay;
            int i = 0;
            float f8 = 0.0F;
            float f9 = f7;
            boolean matchSomething = true;
            while (true) {
                // advance half a period at a time until the velocity falls within the limit
                if (isAbove(Math.abs(v1), SpringMotion.this.velocityLimit, 0.0F)) {
                    int i2 = i + 1;
                    if (i < 999.0F) {
                        i = i2;
                        f5 += period;
                        v1 = getVelocity(f5);
                        f8 += period;
                        f9 += period;
                        continue;
                    }
                }
                // After 999 half-periods the velocity still exceeds the limit, so the settle time
                // is -1.
                if (i >= 999.0F) {
                    matchSomething = false;
                }
                if (!matchSomething) {
                    this.settleTime = -1.0F;
                    return;
                }
                // When f9 lies between f8 and f5, or f8 equals f5, the search runs forward half a
                // period from f9. When f5 lies between f8 and f9, it runs backward half a period,
                // not before 0. Any other order gives -1.
                if ((f8 <= f9 && f9 < f5) || f8 == f5) {
                    f9 = solveRoot(f9, period + f9);
                } else if (f8 < f5 && f5 < f9) {
                    f9 = solveRoot(Math.max(0.0F, f9 - period), f9);
                } else {
                    matchSomething = false;
                }
                this.settleTime = matchSomething ? f9 : -1.0F;
                return;
            }
        }
    }
}
