/*
 * Stand-in for the outside card-engine library (request part): the settings of the layout-service
 * requests, given by the app.
 */
package com.huawei.flrequest.api;

import com.huawei.flrequest.impl.bean.RequestBean;

import java.util.Map;

public interface FLRequestConfigService {
    String getAppId();

    long getCacheExpireTime();

    String getClientVersion();

    String getCustomParam(RequestBean requestBean);

    Map<String, String> getDeviceInfo();

    int getPageSize();

    Map<String, String> getRequestHeader();

    String getServerUrl();

    String getServiceCountry();
}
