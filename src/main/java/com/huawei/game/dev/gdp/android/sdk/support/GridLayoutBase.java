/*
 * Abstract holder of grid fields that subclasses fill in and compute from. calculate and the size
 * getters are left entirely to each subclass, and this class holds no logic of its own.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Column grid of a container: columnCount columns with spacing between them and padding at both
 * sides; widthSpec/heightSpec give a size in columns (-2 = the whole grid).
 */
abstract class GridLayoutBase {
    protected boolean enabled;

    protected int layoutMode;

    protected int columnCount;

    protected int spacing;

    protected float columnWidth;

    protected int containerWidth;

    protected int padding;

    protected int widthSpec;

    protected int heightSpec;

    public abstract float positionOffset(int count);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getFullWidth();

    public abstract void calculate();
}
