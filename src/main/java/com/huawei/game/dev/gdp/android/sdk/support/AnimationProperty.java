/*
 * Shared SizeAdapter constants, one per View property, each reading and writing it through the
 * View's own getter and setter. They keep no per-view state, so one constant serves every view,
 * but calls must run on the thread that owns the view.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.view.View;

/**
 * The view properties an interpolator can drive.
 */
public final class AnimationProperty {
    /**
     * Pixel offset from the laid-out position; 0 means unmoved.
     */
    public static final SizeAdapter<View> TRANSLATION_X = new SizeAdapter<View>("translationX") {
        @Override
        public float getValue(View view) {
            return view.getTranslationX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationX(value);
        }
    };

    /**
     * Vertical counterpart of TRANSLATION_X; positive values move the view down.
     */
    public static final SizeAdapter<View> TRANSLATION_Y = new SizeAdapter<View>("translationY") {
        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }
    };

    /**
     * Adds to the view's elevation, which changes its shadow and drawing order.
     */
    public static final SizeAdapter<View> TRANSLATION_Z = new SizeAdapter<View>("translationZ") {
        @Override
        public float getValue(View view) {
            return view.getTranslationZ();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationZ(value);
        }
    };

    /**
     * 0 is fully transparent, 1 fully opaque.
     */
    public static final SizeAdapter<View> ALPHA = new SizeAdapter<View>("alpha") {
        @Override
        public float getValue(View view) {
            return view.getAlpha();
        }

        @Override
        public void setValue(View view, float value) {
            view.setAlpha(value);
        }
    };

    /**
     * Factor around the view's pivot: 1 is unscaled, 0.5 is half size.
     */
    public static final SizeAdapter<View> SCALE_X = new SizeAdapter<View>("scaleX") {
        @Override
        public float getValue(View view) {
            return view.getScaleX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
        }
    };

    public static final SizeAdapter<View> SCALE_Y = new SizeAdapter<View>("scaleY") {
        @Override
        public float getValue(View view) {
            return view.getScaleY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleY(value);
        }
    };

    private AnimationProperty() {
    }
}
