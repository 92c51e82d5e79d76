/*
 * Mutable bean with a getter and setter per field and no checks, so any field stays null until
 * set. SdkManager holds the inited instance, and RecordStore names its table from the app key, so
 * two configs with the same appkey share stored events.
 */
package com.ew.commonlogsdk.bean;

import java.util.Map;

/**
 * The settings of one log SDK instance: credentials, server, and what every event carries.
 */
public class ReportConfig {
    /**
     * The field RecordStore reads for its table name; changing it after events are stored points
     * at a different table.
     */
    private String appkey;
    private String appsec;
    private String host;
    private String traceId;
    private String mainChannel;
    private String secondChannel;
    private String extendChannel;
    /**
     * Held by reference, so later changes to the caller's map show through.
     */
    private Map<String, Object> globalDataParam;
    /**
     * Held by reference like globalDataParam.
     */
    private Map<String, Object> globalEnvinfoParam;
    private String version;
    private String devicecode;
    private String appid;
    private String biz;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppsec() {
        return appsec;
    }

    public void setAppsec(String appsec) {
        this.appsec = appsec;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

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

    public void setExtendChannel(String extendChannel) {
        this.extendChannel = extendChannel;
    }

    public Map<String, Object> getGlobalDataParam() {
        return globalDataParam;
    }

    public void setGlobalDataParam(Map<String, Object> globalDataParam) {
        this.globalDataParam = globalDataParam;
    }

    public Map<String, Object> getGlobalEnvinfoParam() {
        return globalEnvinfoParam;
    }

    public void setGlobalEnvinfoParam(Map<String, Object> globalEnvinfoParam) {
        this.globalEnvinfoParam = globalEnvinfoParam;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevicecode() {
        return devicecode;
    }

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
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
