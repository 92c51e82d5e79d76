/*
 * Stand-in (not rebuilt) for the analytics kit (com.huawei.hms.analytics.type): when collected
 * events are reported, with the policy's threshold (seconds for the scheduled policy).
 */
package com.huawei.hms.analytics.type;

public enum ReportPolicy {
    ON_MOVE_BACKGROUND_POLICY,
    ON_SCHEDULED_TIME_POLICY;

    private long threshold;

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public long getThreshold() {
        return threshold;
    }
}
