/*
 * Two priority levels, each carrying an int: NORMAL is 0, HIGH is 1.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public enum  Priority {
    NORMAL(0),
    HIGH(1);

    private int value = 0;

    Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
