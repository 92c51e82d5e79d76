/*
 * On Honor devices returns a mapper that falls back to the input name when HonorClassMapper has no
 * entry; elsewhere a pass-through.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Picks the class-name mapper of the device's ROM.
 */
final class PathMapperFactory {
    private PathMapperFactory() {
    }

    static StringMapper create() {
        if (!DeviceUtil.isHonor()) {
            return PassThroughTransformer.getInstance();
        }
        return className -> {
            String mapped = HonorClassMapper.mapClassName(className);
            return mapped != null ? mapped : className;
        };
    }
}
