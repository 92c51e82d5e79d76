/*
 * Stand-in for the outside card-engine library (request part): a layout-service request.
 */
package com.huawei.flrequest.impl.bean;

public class RequestBean {
}
