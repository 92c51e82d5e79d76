/*
 * Base of the forum responses: it holds the return code and the message the server sends, and
 * decides success by the code alone.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.response;

import com.huawei.game.dev.gdp.android.sdk.http.BaseResponse;

/**
 * Common forum response: rtnCode "0" is success.
 */
public class ForumCommonRsp extends BaseResponse {
    private String rtnCode;

    private String errMsg;

    public String getRtnCode() {
        return rtnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isSuccess() {
        // Compares strings, so a missing (null) rtnCode, or any code other than exactly "0",
        // counts as failure.
        return "0".equals(rtnCode);
    }
}
