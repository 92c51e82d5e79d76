/*
 * A forum session response holding a return code plus a session id and token, read from JSON
 * fields of the same names.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response;

import com.huawei.game.dev.gdp.android.sdk.http.BaseResponse;

public class PgsAuthResponse extends BaseResponse {
    /**
     * The field starts at -1, so a response without rtnCode is not read as code 0.
     */
    private int rtnCode = -1;

    private String sessionId;

    private String sessionToken;

    public int getRtnCode() {
        return rtnCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
