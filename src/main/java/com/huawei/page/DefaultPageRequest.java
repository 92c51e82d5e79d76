/*
 * Holds one page request: a fixed page id, a request type that the setter can change and an
 * optional extra object.
 */
package com.huawei.page;

import com.huawei.page.request.api.PageRequest;
import com.huawei.page.request.api.Request;

public class DefaultPageRequest implements PageRequest {

    private final String pageId;
    private Object extra;
    private Request.RequestType requestType;

    public DefaultPageRequest(String pageId) {
        // REQUEST_SERVER applies unless setRequestType overrides it, so getRequestType never
        // returns null before a setter call.
        this.requestType = Request.RequestType.REQUEST_SERVER;
        this.pageId = pageId;
    }

    public void setRequestType(Request.RequestType requestType) {
        this.requestType = requestType;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public Request.RequestType getRequestType() {
        return requestType;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
