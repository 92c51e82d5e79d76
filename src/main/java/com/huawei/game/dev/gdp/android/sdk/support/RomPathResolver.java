/*
 * Maps class path strings through one static StringMapper built by PathMapperFactory; null or
 * empty input is logged and returned unchanged without mapping.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.TextUtils;

public class RomPathResolver {
    private static final StringMapper resolver = PathMapperFactory.create();

    public static String resolve(String classPath) {
        if (TextUtils.isEmpty(classPath)) {
            Logger.error("AdapterRomImpl", "classPath is isEmpty");
            return classPath;
        }
        return resolver.map(classPath);
    }
}
