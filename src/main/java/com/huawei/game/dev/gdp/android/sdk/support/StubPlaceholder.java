/*
 * Constructing this class always throws a RuntimeException.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public class StubPlaceholder {
    public StubPlaceholder() {
        throw new RuntimeException("Stub!");
    }
}
