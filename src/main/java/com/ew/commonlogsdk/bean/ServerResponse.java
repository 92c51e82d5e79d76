/*
 * Wraps the parsed body without copying and reads each field on demand through the opt accessors,
 * so no getter throws on a missing or wrongly typed field.
 */
package com.ew.commonlogsdk.bean;

import org.json.JSONObject;

/**
 * The log server's answer: {"code":0,"msg":..,"data":{..},"method":..,"is_latest":0|1,"latest_version":..}.
 */
public class ServerResponse {
    private final JSONObject json;

    public ServerResponse(JSONObject json) {
        this.json = json;
    }

    public int getCode() {
        // -1 when code is missing or not a number, which HttpRequest treats as an error.
        return json.optInt("code", -1);
    }

    public String getMsg() {
        // Empty string when absent.
        return json.optString("msg");
    }

    public Object getData() {
        // Null when absent; otherwise an object, array or plain value, and ResponseHandler acts
        // only on an object.
        return json.opt("data");
    }

    public String getMethod() {
        return json.optString("method");
    }

    public int getIsLatest() {
        // 0 when absent.
        return json.optInt("is_latest");
    }

    public String getLatestVersion() {
        return json.optString("latest_version");
    }
}
