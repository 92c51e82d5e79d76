/*
 * Stand-in (not rebuilt) for the in-app purchase kit (com.huawei.hms.iap.entity): an opened
 * subscription page. The page is a plain dialog naming the page type and the product.
 */
package com.huawei.hms.iap.entity;

import android.app.Activity;
import android.app.AlertDialog;

public class StartIapActivityResult {
    private final StartIapActivityReq request;

    public StartIapActivityResult(StartIapActivityReq request) {
        this.request = request;
    }

    public void startActivity(Activity activity) {
        String message = request.getType() == 3 ? "编辑订阅：" + request.getSubscribeProductId()
            : "管理订阅";
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle("订阅").setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show());
    }
}
