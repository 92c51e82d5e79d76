package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * 生命周期监听.
 */
public interface LifecycleListener {
    /**
     * 启动
     */
    void onStart();

    /**
     * 停止
     */
    void onStop();
}
