/*
 * Gson maps JSON expire_in into expireIn. Because the field is an Integer, it stays null rather
 * than 0 when expire_in is missing.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response;

import com.huawei.game.dev.gdp.android.sdk.http.BaseResponse;

public class GOpenTokenInfoResp extends BaseResponse {
    @com.google.gson.annotations.SerializedName("expire_in")
    private Integer expireIn;

    public Integer getExpireIn() {
        return expireIn;
    }
}
