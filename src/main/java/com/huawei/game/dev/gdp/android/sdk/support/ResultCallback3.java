package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * 回调
 */
public interface ResultCallback3 {
    /**
     * 回调方法
     * 
     * @param path 参数
     */
    void onResult(Object path);
}
