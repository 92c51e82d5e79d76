/*
 * Stand-in (not rebuilt) for the in-app purchase kit (com.huawei.hms.iap.entity): which
 * subscription page to open: type 2 manages all subscriptions, type 3 edits one product's.
 */
package com.huawei.hms.iap.entity;

public class StartIapActivityReq {
    private int type;
    private String subscribeProductId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubscribeProductId() {
        return subscribeProductId;
    }

    public void setSubscribeProductId(String subscribeProductId) {
        this.subscribeProductId = subscribeProductId;
    }
}
