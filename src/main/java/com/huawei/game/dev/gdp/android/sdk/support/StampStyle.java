/*
 * Each implementation is one stamp look, given as three Android resource ids.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Text, background and text colour resources of a title or user stamp.
 */
public interface StampStyle {
    int getTextResId();

    int getBackgroundResId();

    int getTextColorResId();
}
