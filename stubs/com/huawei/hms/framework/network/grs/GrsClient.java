/*
 * Stand-in for the route service client (com.huawei.hms.framework.network.grs). There is no route
 * service here, so every lookup finds no routes: an empty map that the caller may fill with its
 * own defaults (the SDK then reads its asset route file).
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GrsClient {
    public GrsClient(Context context, GrsBaseInfo info) {
    }

    /**
     * Both constructor arguments and the service name are ignored, so the map is empty for any
     * country and any service; the real client resolves routes for the service named, so callers
     * here always fall back to their own defaults.
     */
    public Map<String, String> synGetGrsUrls(String serviceName) {
        return new HashMap<>();
    }
}
