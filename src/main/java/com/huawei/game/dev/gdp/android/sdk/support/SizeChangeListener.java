package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * size change listener.
 */
public interface SizeChangeListener {

    /**
     * invoked when size changed
     *
     * @param width width
     * @param height height
     */
    void onSizeChanged(int width, int height);

    /**
     * 监听是否使能.
     * @return bool
     */
    boolean isEnabled();
}
