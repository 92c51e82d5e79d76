/*
 * Enumerates two execution modes, concurrent and serial.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public enum ExecutionMode {
    CONCURRENT,
    SERIAL
}
