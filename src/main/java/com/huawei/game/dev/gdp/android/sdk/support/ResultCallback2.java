package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Receives a CallbackResult once an operation completes.
 */
public interface ResultCallback2 {
    /**
     * Process the result
     *
     * @param result :Results
     */
    void onResult(CallbackResult result);

}
