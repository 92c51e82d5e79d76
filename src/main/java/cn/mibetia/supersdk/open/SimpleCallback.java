/*
 * commonApi passes this unchanged to HwChannleUtil.commonApi4 along with the args.
 */
package cn.mibetia.supersdk.open;

import org.json.JSONObject;

/**
 * The reply of a channel command (see {@link SuperPlatform#commonApi}).
 */
public interface SimpleCallback {
    void callback(JSONObject result);
}
