/*
 * Stand-in for the outside card-engine library (flexible page): a load's response.
 */
package com.huawei.page.request.api;

public interface Response {
    enum ResponseType {
        FROM_SERVER
    }
}
