/*
 * Lazily created singleton that reports readiness: isReady is true only while initialized is set
 * and released is not, and both start false.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * 状态标志持有类（单例）。
 */
public class FlagHolder {
    private boolean initialized = false;
    private boolean released = false;

    public static FlagHolder getInstance() {
        return Holder.instance;
    }

    /**
     * 判断是否已初始化且未释放。
     *
     * @return true 表示可用
     */
    public boolean isReady() {
        return !released && initialized;
    }

    private static final class Holder {
        private static final FlagHolder instance = new FlagHolder();
    }
}
