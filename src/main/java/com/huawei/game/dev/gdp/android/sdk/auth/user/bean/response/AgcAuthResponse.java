/*
 * A response whose JSON field access_token Gson maps onto accessToken; the field stays null when
 * the response has no access_token.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response;

import com.huawei.game.dev.gdp.android.sdk.http.BaseResponse;

public class AgcAuthResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
