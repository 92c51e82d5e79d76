/*
 * A response with the account nickname and head image URL, read from JSON fields of the same names
 * because no SerializedName is given.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response;

import com.huawei.game.dev.gdp.android.sdk.http.BaseResponse;

public class GOpenUserInfoResp extends BaseResponse {
    private String nickName;

    private String headUrl;

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
