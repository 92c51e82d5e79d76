/*
 * A mutable holder that the host fills through setters before calling init. Each getter returns
 * what was set, or null if nothing was. The maps are kept as given and not copied, so later
 * changes the caller makes to them show up here.
 */
package com.ew.commonlogsdk.open;

import java.util.Map;

/**
 * What init attaches to every event: channels, global data and envinfo entries, version and ids.
 */
public class EEventInitConfig {
    /**
     * The channel fields are plain strings, and nothing here checks them for null or empty.
     */
    private String mainChannel;
    private String secondChannel;
    private String extendChannel;
    private Map<String, Object> globalDataParam;
    private Map<String, Object> envinfoParam;
    private String version;
    private String devicecode;
    private String appid;
    private String biz;

    public String getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(String mainChannel) {
        this.mainChannel = mainChannel;
    }

    public String getSecondChannel() {
        return secondChannel;
    }

    public void setSecondChannel(String secondChannel) {
        this.secondChannel = secondChannel;
    }

    public String getExtendChannel() {
        return extendChannel;
    }

    public Map<String, Object> getGlobalDataParam() {
        return globalDataParam;
    }

    /**
     * Stores the caller's reference, so the caller should leave the map alone after passing it in.
     */
    public void setGlobalDataParam(Map<String, Object> globalDataParam) {
        this.globalDataParam = globalDataParam;
    }

    public Map<String, Object> getEnvinfoParam() {
        return envinfoParam;
    }

    /**
     * Like the global map, this one is stored by reference; any null value inside it reaches
     * whoever reads it unchanged.
     */
    public void setEnvinfoParam(Map<String, Object> envinfoParam) {
        this.envinfoParam = envinfoParam;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The version is free text, with no format enforced here.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevicecode() {
        return devicecode;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }
}
