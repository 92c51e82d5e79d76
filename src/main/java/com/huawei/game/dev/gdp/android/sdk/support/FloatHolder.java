/*
 * Mutable box for one float, set by the constructor and replaced through setValue.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public final class FloatHolder {
    private float value = 0;

    public FloatHolder(float f) {
        setValue(f);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
