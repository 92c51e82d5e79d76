/*
 * An immutable triple fixed in the constructor. EEventSDK.getInstance passes it on to pick or
 * build the SDK instance, and nothing here checks the values for null.
 */
package com.ew.commonlogsdk.open;

/**
 * The app's credentials on the log server and the server's address.
 */
public class EEventInstanceConfig {
    private final String appkey;
    private final String appsec;
    private final String host;

    public EEventInstanceConfig(String appkey, String appsec, String host) {
        this.appkey = appkey;
        this.appsec = appsec;
        this.host = host;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getAppsec() {
        return appsec;
    }

    public String getHost() {
        return host;
    }
}
