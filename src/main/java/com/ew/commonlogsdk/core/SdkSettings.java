/*
 * Static settings with defaults that ResponseHandler overwrites from server answers.
 */
package com.ew.commonlogsdk.core;

/**
 * SDK settings the server may change (see ResponseHandler).
 */
public final class SdkSettings {
    /**
     * The field is volatile so a retention set on one thread is seen by the others without
     * locking; the default is 604800000 ms.
     */
    public static final class Retention {
        /** Stored events older than this are dropped unsent: 7 days. */
        public static volatile long outdatedMillis = 7L * 24 * 60 * 60 * 1000;
    }
}
