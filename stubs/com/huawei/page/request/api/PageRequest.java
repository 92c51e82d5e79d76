/*
 * Stand-in for the outside card-engine library (flexible page): a request for a page's data.
 */
package com.huawei.page.request.api;

public interface PageRequest extends Request {
    String getPageId();
}
