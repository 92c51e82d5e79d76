/*
 * Stand-in (not rebuilt) for the in-app purchase kit (com.huawei.hms.iap): opens subscription
 * pages. Type 2 needs nothing more; type 3 needs a product id; any other type fails.
 */
package com.huawei.hms.iap;

import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;

public class IapClient {
    IapClient() {
    }

    public Task<StartIapActivityResult> startIapActivity(StartIapActivityReq req) {
        TaskCompletionSource<StartIapActivityResult> source = new TaskCompletionSource<>();
        if (req.getType() == 2 || req.getType() == 3 && !TextUtils.isEmpty(req.getSubscribeProductId())) {
            source.setResult(new StartIapActivityResult(req));
        } else {
            source.setException(new IllegalArgumentException("no subscription page for type " + req.getType()
                + " and product " + req.getSubscribeProductId()));
        }
        return source.getTask();
    }
}
