/*
 * Static holder set by init and read by the helpers; getContext is null until init runs.
 */
package com.ew.commonlogsdk.core;

import android.content.Context;

/**
 * The application context the SDK's helpers read from.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        // Keeps the application context so a passed activity is not held; a context whose
        // getApplicationContext is null is kept as it is.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
