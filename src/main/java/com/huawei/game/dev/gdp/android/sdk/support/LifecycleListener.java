package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * 内容是否为空监听.
 */
public interface LifecycleListener {
    /**
     * 内容为空
     */
    void onContentEmpty();

    /**
     * 内容不为空
     */
    void onContentNotEmpty();
}
