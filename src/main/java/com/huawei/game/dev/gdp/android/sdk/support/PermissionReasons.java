/*
 * Maps permission names to user-facing reasons for requesting them. Both storage permissions share
 * one string, which is resolved once when the class is initialised.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.R;

import java.util.HashMap;

class PermissionReasons {
    private static final HashMap<String, String> reasons;

    static {
        reasons = new HashMap<>();

        reasons.put("android.permission.READ_EXTERNAL_STORAGE",
                ResourceStrings.getString(R.string.gdp_permission_reason_storage_desc));
        reasons.put("android.permission.WRITE_EXTERNAL_STORAGE",
                ResourceStrings.getString(R.string.gdp_permission_reason_storage_desc));
    }

    /**
     * Returns null for any permission not in the map.
     */
    public static String getReason(String paramString) {
        return reasons.get(paramString);
    }
}
