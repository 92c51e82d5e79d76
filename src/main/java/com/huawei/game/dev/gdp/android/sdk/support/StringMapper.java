package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * 字符串映射
 *
 */
public interface StringMapper {
    /**
     * 映射类型转换
     *
     * @param key 待映射值
     * @return 转换后的映射值
     */
    String map(String key);
}
