/*
 * Stand-in for the outside card-engine library (flexible page): builds the request for page pageNum
 * of list dataId; the request id is the same for the same list and page, so a prefetch matches.
 */
package com.huawei.page.request.api;

import com.huawei.page.DefaultListRequest;

public class ListRequestBuilder {
    private final int pageNum;

    private final String dataId;

    public ListRequestBuilder(int pageNum, String dataId) {
        this.pageNum = pageNum;
        this.dataId = dataId;
    }

    public ListRequest build() {
        DefaultListRequest request = new DefaultListRequest(dataId, pageNum);
        request.setRequestId(dataId + "#" + pageNum);
        request.setRequestType(Request.RequestType.REQUEST_SERVER);
        return request;
    }
}
