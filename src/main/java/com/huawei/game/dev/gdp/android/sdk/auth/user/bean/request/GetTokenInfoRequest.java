/*
 * A request bean that carries an RPC method name and the account access token for a token-lifetime
 * query. Callers fill it through the nested Builder and read it back through the getters. The
 * Builder writes into one instance it creates up front, so build() returns that same object on
 * every call, and setters called after build() still change it.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.user.bean.request;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityAnnotation;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityLevel;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;

/**
 * The account token's remaining lifetime.
 */
public class GetTokenInfoRequest extends RequestBean {
    @FieldMeta
    private String method;

    /**
     * The token is marked PRIVACY next to FieldMeta, so its security level is declared on the
     * field itself.
     */
    @SecurityAnnotation(security = SecurityLevel.PRIVACY)
    @FieldMeta
    private String accessToken;

    @Override
    public String getMethod() {
        return method;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public static class Builder {
        private final GetTokenInfoRequest request = new GetTokenInfoRequest();

        public Builder method(String method) {
            request.method = method;
            return this;
        }

        public Builder accessToken(String accessToken) {
            request.accessToken = accessToken;
            return this;
        }

        public GetTokenInfoRequest build() {
            return request;
        }
    }
}
