package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * 带类型的标记接口.
 * 
 * @param <T> 类型参数
 */
public interface TypedMarker<T> {
}
