/*
 * Keeps one process-wide context behind a soft reference, in a single instance created lazily
 * through the nested holder class. getContext returns null until setContext has run, or after the
 * garbage collector has cleared the reference.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import java.lang.ref.SoftReference;

/**
 * 全局上下文
 */
public class AppContextHolder {

    private SoftReference<Context> contextRef;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return AppContextHolder.SingletonHolder.INSTANCE;
    }

    /**
     * 获取context.
     *
     * @return context
     */
    public Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

    public void setContext(Context context) {
        // Each call replaces the earlier reference; passing null wraps null.
        this.contextRef = new SoftReference<>(context);
    }

    private static final class SingletonHolder {
        private static final AppContextHolder INSTANCE = new AppContextHolder();
    }
}
