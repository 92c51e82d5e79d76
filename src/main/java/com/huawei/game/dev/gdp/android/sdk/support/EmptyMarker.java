package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * 空的占位类
 */
public class EmptyMarker {
}
