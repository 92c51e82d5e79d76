/*
 * A StampStyle that also exposes an integer count.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public interface CountProvider extends StampStyle {
    int getCount();
}
