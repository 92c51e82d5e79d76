/*
 * A thread factory whose threads carry a prefix and a running number.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads "prefix-n".
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String prefix;

    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet starts at 1 and stays unique across concurrent calls: prefix io gives
        // io-1, then io-2.
        return new Thread(runnable, prefix + "-" + count.incrementAndGet());
    }
}
