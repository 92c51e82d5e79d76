/*
 * One shared holder; the config is null until setConfig is called.
 */
package com.ew.commonlogsdk.core;

import com.ew.commonlogsdk.bean.ReportConfig;

/**
 * Holds the config of the inited instance and the raw device id once it is known.
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private ReportConfig config;

    private String did = "";

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public ReportConfig getConfig() {
        return config;
    }

    public void setConfig(ReportConfig config) {
        this.config = config;
    }

    public String getDid() {
        return did;
    }

    /**
     * Null is stored as an empty string, so getDid never returns null; it also starts empty.
     */
    public void setDid(String did) {
        this.did = did == null ? "" : did;
    }
}
