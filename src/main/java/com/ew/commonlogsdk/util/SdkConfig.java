/*
 * Builds the JSON for one uploaded event. It starts from the record's data map, overlays the
 * instance fields from ReportConfig, adds an optional global object, and adds context.envinfo with
 * device properties followed by the config's extra envinfo entries. Because the puts run in a
 * fixed order, a later key replaces an earlier one of the same name.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.os.Build;

import com.ew.commonlogsdk.bean.ReportConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The log SDK's switches, and the shape of an uploaded event: the record's fields, the instance's
 * channels and ids, and "context":{"envinfo":{device and app}}.
 */
public final class SdkConfig {
    /** Device properties are read only while this is on. */
    public static boolean sdkEnabled = true;

    /** The user accepted the privacy policy. */
    public static boolean agreed = false;

    private SdkConfig() {
    }

    public static JSONObject buildEvent(Context context, ReportConfig config, Map<String, Object> data) {
        // The data map's keys go in first, so any key named like an instance field, such as
        // trace_id or appid, is replaced by the puts below.
        JSONObject event = new JSONObject(data);
        try {
            // In org.json, putting a null value removes the key instead of writing null, so an
            // unset config field is simply absent from the event.
            event.put("trace_id", config.getTraceId());
            event.put("appid", config.getAppid());
            event.put("channel", config.getMainChannel());
            event.put("second_channel", config.getSecondChannel());
            event.put("extend_channel", config.getExtendChannel());
            event.put("version", config.getVersion());
            event.put("devicecode", config.getDevicecode());
            event.put("biz", config.getBiz());
            // "global" is added only when a global map exists; otherwise the key is left out
            // altogether.
            if (config.getGlobalDataParam() != null) {
                event.put("global", new JSONObject(config.getGlobalDataParam()));
            }
            JSONObject envinfo = new JSONObject();
            // Every device property is read again for each event rather than taken from a cache
            // here.
            envinfo.put("did", DeviceUtils.getDeviceId(context));
            envinfo.put("oaid", DeviceUtils.getOaid());
            envinfo.put("os", "android");
            envinfo.put("os_version", Build.VERSION.RELEASE);
            envinfo.put("sdk_int", DeviceUtils.getSdkInt());
            envinfo.put("brand", DeviceUtils.getBrand());
            envinfo.put("model", DeviceUtils.getModel());
            envinfo.put("device", DeviceUtils.getDevice());
            envinfo.put("language", DeviceUtils.getLanguage(context));
            envinfo.put("timezone", DeviceUtils.getTimeZoneOffset());
            envinfo.put("carrier", DeviceUtils.getCarrierName(context));
            envinfo.put("wifi", DeviceUtils.isWifiOrEthernetConnected(context));
            envinfo.put("rooted", DeviceUtils.isRooted());
            // The extra entries are put after the built-in ones, so an entry named "os" would
            // replace "android".
            if (config.getGlobalEnvinfoParam() != null) {
                for (Map.Entry<String, Object> entry : config.getGlobalEnvinfoParam().entrySet()) {
                    envinfo.put(entry.getKey(), entry.getValue());
                }
            }
            event.put("context", new JSONObject().put("envinfo", envinfo));
        } catch (JSONException e) {
            LogUtils.warn(LogUtils.addTagPrefix("SdkConfig"), "buildEvent", e);
        }
        return event;
    }
}
