/*
 * Stand-in for the outside card-engine library (flexible page): a page or list request.
 */
package com.huawei.page.request.api;

public interface Request {
    Object getExtra();

    RequestType getRequestType();

    enum RequestType {
        REQUEST_SERVER
    }
}
