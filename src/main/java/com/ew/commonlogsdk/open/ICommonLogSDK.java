/*
 * The contract the host calls into. getDid and getTraceId return identifiers, while the other
 * methods return nothing and report no errors back to the caller.
 */
package com.ew.commonlogsdk.open;

/**
 * The event-log SDK as the host sees it: onAppLaunch may run before the privacy consent, init after it.
 */
public interface ICommonLogSDK {
    void setHost(String host);

    String getDid();

    void onAppLaunch();

    void init(EEventInitConfig initConfig);

    String getTraceId();

    void customEvent(String eventAction, EEventExtend extendEvent);

    void loginEvent(EEventLoginConfig loginConfig);

    void onResume();

    void onDestroy();
}
