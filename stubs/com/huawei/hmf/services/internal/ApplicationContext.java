/*
 * Stand-in for the service framework (com.huawei.hmf.services.internal): the application
 * context. The SDK keeps it in its own AppContextHolder, so this reads it from there.
 */
package com.huawei.hmf.services.internal;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;

public final class ApplicationContext {
    private ApplicationContext() {
    }

    public static Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }
}
