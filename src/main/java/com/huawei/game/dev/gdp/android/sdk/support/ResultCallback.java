/*
 * Callback with no payload that reports whether a business request succeeded or failed.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public interface ResultCallback {
    /**
     * 业务请求成功回调方法
     */
    void onSuccess();

    /**
     * 业务请求失败回调方法
     */
    void onFailure();
}
