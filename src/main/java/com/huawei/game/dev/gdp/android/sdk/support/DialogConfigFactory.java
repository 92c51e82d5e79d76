/*
 * Each create call returns a new anonymous MetricsProvider that overrides nothing, so every caller
 * gets its own instance.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * The dialog style config; this SDK sets no explicit theme or button colours, so the defaults of
 * MetricsProvider apply.
 */
public final class DialogConfigFactory {
    private DialogConfigFactory() {
    }

    public static MetricsProvider create() {
        return new MetricsProvider() {
        };
    }
}
