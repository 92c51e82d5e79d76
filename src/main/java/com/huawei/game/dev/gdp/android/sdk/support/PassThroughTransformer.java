/*
 * Identity StringMapper whose map returns its input unchanged. Callers share one instance from
 * getInstance.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public class PassThroughTransformer implements StringMapper {
    /**
     * The holder is initialized on the first getInstance call, and the JVM runs that only once.
     */
    private static final class SingletonHolder {
        private static final PassThroughTransformer instance = new PassThroughTransformer();
    }

    private PassThroughTransformer() {
    }

    public static PassThroughTransformer getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public String map(String s) {
        return s;
    }
}
