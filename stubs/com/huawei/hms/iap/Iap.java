/*
 * Stand-in (not rebuilt) for the in-app purchase kit (com.huawei.hms.iap): the entry point.
 */
package com.huawei.hms.iap;

import android.content.Context;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
