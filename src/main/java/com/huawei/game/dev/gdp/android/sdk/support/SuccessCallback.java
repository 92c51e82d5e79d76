package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Callback for an operation that reports its start and its success.
 */
public interface SuccessCallback {

    /**
     * on success
     */
    void onSuccess();

    /**
     * on start
     */
    void onStart();

    /**
     * on finish
     */
    default void onFinish() {
    }
}
