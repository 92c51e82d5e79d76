/*
 * Mutable holder for one list load request. Data id and page number are fixed at construction,
 * while request id, type and extra are set afterwards and read through the ListRequest getters.
 */
package com.huawei.page;

import com.huawei.page.request.api.ListRequest;
import com.huawei.page.request.api.Request;

/**
 * 一次列表加载请求
 */
public class DefaultListRequest implements ListRequest {

    private String requestId;

    /**
     * No default is assigned, so getRequestType returns null until setRequestType is called, and
     * requestId and extra likewise stay null until set.
     */
    private Request.RequestType requestType;

    private String dataId;

    private int pageNum;

    private Object extra;

    public DefaultListRequest(String dataId, int pageNum) {
        this.dataId = dataId;
        this.pageNum = pageNum;
    }

    public void setRequestType(Request.RequestType requestType) {
        this.requestType = requestType;
    }

    @Override
    public String getDataId() {
        return dataId;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public Request.RequestType getRequestType() {
        return requestType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
