/*
 * Reports the outcome of a load; the success resource is untyped, so receivers must cast it.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public interface ImageLoadCallback {
    void onSuccess(Object resource);

    void onFailed();
}
