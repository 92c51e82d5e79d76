/*
 * Builds the request that opens a forum session: the method and path, the app and client ids, the
 * player id, and two privacy-marked tokens. isInvalid is the only check and looks at method and
 * path alone, so the ids and tokens may be null or empty. The Builder offers a second, shorter
 * setter set, whose calls forward to the first. It mutates one instance created with it, so
 * build() returns the same object each time.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.user.bean.request;

import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityAnnotation;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityLevel;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;

/**
 * Player login to the forum service (gxes): developer credentials and the player's account
 * token. The account token may be empty.
 */
public class PgsAuthRequest extends RequestBean {
    @FieldMeta
    private String method;

    @FieldMeta
    private String path;

    @FieldMeta
    private String appId;

    @FieldMeta
    private String clientId;

    @FieldMeta
    private String playerId;

    @SecurityAnnotation(security = SecurityLevel.PRIVACY)
    @FieldMeta
    private String cpAccessToken;

    @SecurityAnnotation(security = SecurityLevel.PRIVACY)
    @FieldMeta
    private String hwAccessToken;

    @Override
    public String getMethod() {
        return method;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a request with method "POST" and path null,
     * or path "", is invalid.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(method) || TextUtils.isEmpty(path);
    }

    /**
     * Two setter sets name the same fields: accessToken is the account token, serviceType the path.
     */
    public static class Builder {
        private final PgsAuthRequest request = new PgsAuthRequest();

        public Builder setClientId(String clientId) {
            request.clientId = clientId;
            return this;
        }

        public Builder setCpAccessToken(String cpAccessToken) {
            request.cpAccessToken = cpAccessToken;
            return this;
        }

        public Builder setHwAccessToken(String hwAccessToken) {
            request.hwAccessToken = hwAccessToken;
            return this;
        }

        public Builder setMethod(String method) {
            request.method = method;
            return this;
        }

        public Builder setPath(String path) {
            request.path = path;
            return this;
        }

        public Builder appId(String appId) {
            request.appId = appId;
            return this;
        }

        public Builder playerId(String playerId) {
            request.playerId = playerId;
            return this;
        }

        /**
         * This forwards to setHwAccessToken, so when both are called on one Builder the call made
         * last decides the token.
         */
        public Builder accessToken(String accessToken) {
            return setHwAccessToken(accessToken);
        }

        /**
         * This is a plain alias of setMethod, so mixing the two is harmless and the last call
         * wins.
         */
        public Builder method(String method) {
            return setMethod(method);
        }

        /**
         * The service type becomes the path, so it also decides whether isInvalid passes.
         */
        public Builder serviceType(String serviceType) {
            return setPath(serviceType);
        }

        public PgsAuthRequest build() {
            return request;
        }
    }
}
