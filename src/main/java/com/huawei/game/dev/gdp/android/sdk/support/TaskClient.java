package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;

import java.util.List;
import java.util.Map;

/**
 * Async client whose operations return Task objects completed with the query or purchase result.
 */
public interface TaskClient {
    /**
     * Query the status of the given products.
     *
     * @param activity activity
     * @param productIds product IDs
     * @return Task
     */
    Task<List<PermissionStatus>> queryProducts(Activity activity, List<String> productIds);

    /**
     * Purchase the given products.
     *
     * @param activity activity
     * @param payload Additional parameters
     * @param iapAppId Application ID
     * @return Task
     */
    Task<PermissionResult2> purchaseProducts(Activity activity,
        Map<String, ItemInfo> payload, int iapAppId);
}
