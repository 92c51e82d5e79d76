/*
 * Each constant pairs a numeric code with a default message. toResponse wraps both, so
 * NOT_INIT.toResponse() gives code 1002 and msg "sdk not init"; to send a custom message, build a
 * Response directly.
 */
package com.huawei.game.dev.gdp.android.sdk.api.bean;

/**
 * Return codes of the public API.
 */
public enum RtnCodeEnum {
    SUCCESS(0, "success"),
    PARAM_INVALID(1001, "param invalid"),
    NOT_INIT(1002, "sdk not init"),
    INIT_FAIL(1003, "init failed"),
    DEVELOPER_AUTH_FAIL(1004, "developer auth failed"),
    SERVER_REQUEST_FAILED(1005, "server request failed"),
    SCENE_STATUS_INVALID(1006, "scene status invalid"),
    USER_CANCEL(1007, "user cancel");

    private final int code;

    private final String msg;

    RtnCodeEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public Response toResponse() {
        return new Response(this, msg);
    }
}
