/*
 * Stand-in for the route service client (com.huawei.hms.framework.network.grs): what a route
 * lookup is for, here the serving country.
 */
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String serCountry;

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }
}
