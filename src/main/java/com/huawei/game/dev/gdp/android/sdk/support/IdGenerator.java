/*
 * Hands out string ids from one lazily created shared instance, made of a fixed prefix and a
 * counter that runs from 1 to 2001 and then restarts at 1.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public class IdGenerator {

    private int counter = 0;

    private static final class InstanceHolder {
        private static final IdGenerator instance = new IdGenerator();
    }

    public static IdGenerator getInstance() {
        return InstanceHolder.instance;
    }

    public String nextId() {
        if (counter > 2000) {
            counter = 0;
        }
        counter++;
        return "wisevideo" + counter;
    }
}
