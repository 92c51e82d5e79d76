/*
 * A request bean filled through its Builder. FieldMeta marks the fields that go into the request,
 * and the secret also carries SecurityAnnotation. getMethod returns the grant type, so whatever
 * grant type is set becomes the method the base class reports.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.user.bean.request;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityAnnotation;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityLevel;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;

/**
 * Developer token request (client credentials).
 */
public class AgcAuthRequest extends RequestBean {
    @FieldMeta
    private String grantType;

    @FieldMeta
    private String clientId;

    /**
     * Stating PRIVACY explicitly matches the annotation's default.
     */
    @SecurityAnnotation(security = SecurityLevel.PRIVACY)
    @FieldMeta
    private String clientSecret;

    @Override
    public String getMethod() {
        return grantType;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * The builder changes one instance, and build returns that same object, so calling a setter
     * after build changes the built request. Fields never set stay null.
     */
    public static class Builder {
        private final AgcAuthRequest request = new AgcAuthRequest();

        public Builder setGrantType(String grantType) {
            request.grantType = grantType;
            return this;
        }

        public Builder setClientId(String clientId) {
            request.clientId = clientId;
            return this;
        }

        public Builder setClientSecret(String clientSecret) {
            request.clientSecret = clientSecret;
            return this;
        }

        public AgcAuthRequest build() {
            return request;
        }
    }
}
