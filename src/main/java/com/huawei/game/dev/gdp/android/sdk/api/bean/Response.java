/*
 * An immutable code-and-message result. isSuccess compares only the code, so new Response(0, "x")
 * counts as success while any other number, such as 1001, does not.
 */
package com.huawei.game.dev.gdp.android.sdk.api.bean;

/**
 * Result handed to the API callbacks.
 */
public class Response {
    private final int rtnCode;

    private final String msg;

    /**
     * Takes the constant's code but the caller's own message.
     */
    public Response(RtnCodeEnum rtnCode, String msg) {
        this(rtnCode.getCode(), msg);
    }

    public Response(int rtnCode, String msg) {
        this.rtnCode = rtnCode;
        this.msg = msg;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return rtnCode == RtnCodeEnum.SUCCESS.getCode();
    }
}
