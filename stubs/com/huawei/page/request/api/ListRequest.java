/*
 * Stand-in for the outside card-engine library (flexible page): a request for one page of a list.
 */
package com.huawei.page.request.api;

public interface ListRequest extends Request {
    String getDataId();

    int getPageNum();

    String getRequestId();
}
