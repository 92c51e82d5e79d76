/*
 * A request bean for the account's nickname and head image: method name, privacy-marked access
 * token and a nickname flag, all filled through the nested Builder. The Builder changes one
 * instance it holds from the start, so every build() returns the same object and later setter
 * calls still change it.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.user.bean.request;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityAnnotation;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityLevel;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;

/**
 * The account's nickname and head image.
 */
public class GetUserInfoRequest extends RequestBean {
    @FieldMeta
    private String method;

    @SecurityAnnotation(security = SecurityLevel.PRIVACY)
    @FieldMeta
    private String accessToken;

    /**
     * The flag is a plain string taken as set; nothing here checks or defaults it, so if it is
     * never set it stays null.
     */
    @FieldMeta
    private String nickNameFlag;

    @Override
    public String getMethod() {
        return method;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickNameFlag() {
        return nickNameFlag;
    }

    public static class Builder {
        private final GetUserInfoRequest request = new GetUserInfoRequest();

        public Builder method(String method) {
            request.method = method;
            return this;
        }

        public Builder accessToken(String accessToken) {
            request.accessToken = accessToken;
            return this;
        }

        /**
         * Like the other setters, this returns the Builder itself so calls can chain in any order.
         */
        public Builder nickNameFlag(String nickNameFlag) {
            request.nickNameFlag = nickNameFlag;
            return this;
        }

        public GetUserInfoRequest build() {
            return request;
        }
    }
}
