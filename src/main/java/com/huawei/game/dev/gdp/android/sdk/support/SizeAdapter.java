/*
 * Abstract get and set of one float value on an object of type T; the name argument is ignored.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public abstract class SizeAdapter<T> {
    public SizeAdapter(String name) {

    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);
}
