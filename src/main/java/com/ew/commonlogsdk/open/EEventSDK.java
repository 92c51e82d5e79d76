/*
 * A static factory that only forwards the context and instance config to EventCore.getInstance;
 * its private constructor blocks instantiation.
 */
package com.ew.commonlogsdk.open;

import android.content.Context;

import com.ew.commonlogsdk.core.EventCore;

/**
 * Public entry of the event-log SDK: one instance per app key.
 */
public final class EEventSDK {
    private EEventSDK() {
    }

    public static ICommonLogSDK getInstance(Context context, EEventInstanceConfig instanceConfig) {
        return EventCore.getInstance(context, instanceConfig);
    }
}
