/*
 * Stand-in (not rebuilt) for the analytics kit (com.huawei.hms.analytics): keeps the events it is
 * given and the report policies, and logs each event; nothing is sent anywhere.
 */
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.analytics.type.ReportPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HiAnalyticsInstance {
    private final List<Bundle> events = Collections.synchronizedList(new ArrayList<>());
    private volatile Set<ReportPolicy> reportPolicies = new HashSet<>();

    HiAnalyticsInstance() {
    }

    /** The event name is kept in the copy under "eventName". */
    public void onEvent(String eventName, Bundle params) {
        Bundle event = params != null ? new Bundle(params) : new Bundle();
        event.putString("eventName", eventName);
        events.add(event);
        Log.i("HiAnalytics", "event " + eventName + " " + event);
    }

    public void setReportPolicies(Set<ReportPolicy> policies) {
        reportPolicies = new HashSet<>(policies);
    }

    public List<Bundle> getEvents() {
        return new ArrayList<>(events);
    }

    public Set<ReportPolicy> getReportPolicies() {
        return reportPolicies;
    }
}
