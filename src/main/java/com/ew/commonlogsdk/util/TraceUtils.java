/*
 * Each call makes a new random UUID and drops its four hyphens, taking 36 characters down to 32;
 * nothing is cached.
 */
package com.ew.commonlogsdk.util;

import java.util.UUID;

public final class TraceUtils {
    private TraceUtils() {
    }

    /** A new id for this run of the app: 32 hex characters. */
    public static String getTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
