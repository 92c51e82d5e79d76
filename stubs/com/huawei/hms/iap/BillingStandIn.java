/*
 * Stand-in (not rebuilt): the channel's billing. Every purchase answers unpaid; only a test's own
 * call to setPaidForTest changes that.
 */
package com.huawei.hms.iap;

public final class BillingStandIn {
    private static boolean paid;

    private BillingStandIn() {
    }

    /** For tests only. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /** Returns whether the order was paid. */
    public static boolean purchase(String order, String productName, int price) {
        return paid;
    }
}
