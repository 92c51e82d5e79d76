/*
 * Reads the data of a server answer and, when it holds a positive outdated_millis, replaces the
 * retention all threads read from SdkSettings.
 */
package com.ew.commonlogsdk.core;

import org.json.JSONObject;

/**
 * Applies the settings a server answer carries in its data ("outdated_millis": the retention).
 */
public final class ResponseHandler {
    private static final ResponseHandler INSTANCE = new ResponseHandler();

    public static ResponseHandler getInstance() {
        return INSTANCE;
    }

    public void handleResponse(Object data) {
        if (data instanceof JSONObject) {
            // optLong gives 0 when the key is missing or not a number, and zero or negative values
            // keep the current retention; 86400000 sets one day.
            long retention = ((JSONObject) data).optLong("outdated_millis");
            if (retention > 0) {
                SdkSettings.Retention.outdatedMillis = retention;
            }
        }
    }
}
