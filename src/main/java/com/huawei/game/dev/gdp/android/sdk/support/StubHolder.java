/*
 * Placeholder class whose constructor always throws, so it cannot be created.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public class StubHolder {

    public StubHolder() {
        throw new RuntimeException("Stub!");
    }
}
