/*
 * A single argument-free callback, fired when input goes past its limit.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public interface InputLimitListener {
    void onLimitExceeded();
}
