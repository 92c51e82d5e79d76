package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * 标记接口.
 */
public interface Marker2 {

}
