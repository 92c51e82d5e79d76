package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Callback that receives a single int value whenever it changes.
 */
public interface ValueListener {
    void onValueChanged(int value);
}
