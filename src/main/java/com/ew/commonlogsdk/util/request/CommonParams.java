/*
 * Builds a new ordered map of the fields every log-server request carries. It reads SdkManager's
 * current ReportConfig, plus the device id and oaid at call time. The LinkedHashMap keeps the
 * listed insertion order.
 */
package com.ew.commonlogsdk.util.request;

import com.ew.commonlogsdk.bean.ReportConfig;
import com.ew.commonlogsdk.core.AppContext;
import com.ew.commonlogsdk.core.SdkManager;
import com.ew.commonlogsdk.util.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What every request to the log server carries, as params and as headers.
 */
public final class CommonParams {
    private CommonParams() {
    }

    public static Map<String, Object> getCommonParams() {
        ReportConfig config = SdkManager.getInstance().getConfig();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appkey", config.getAppkey());
        params.put("appid", config.getAppid());
        params.put("channel", config.getMainChannel());
        // Reads the context from AppContext, which must already be set.
        params.put("did", DeviceUtils.getDeviceId(AppContext.getContext()));
        params.put("oaid", DeviceUtils.getOaid());
        params.put("trace_id", config.getTraceId());
        params.put("version", config.getVersion());
        params.put("os", "android");
        return params;
    }
}
