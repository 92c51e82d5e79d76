/*
 * Holds the parameters of the page config request (method name, show type, access token and client
 * id). They are assembled through RequestBuilder, whose build copies each value unchanged with no
 * defaults or checks. isIncomplete reports whether any of the three string parameters is missing.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.bean.request;

import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityAnnotation;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityLevel;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;

public class PageServiceRequest extends RequestBean {
    /**
     * RequestBuilder does not fill this in; without a withMethod call the method stays null and
     * isIncomplete returns true.
     */
    public static final String DEFAULT_METHOD = "client.pms.page.config.get";
    /**
     * 接口名称
     */
    @FieldMeta
    private String method;

    /**
     * 显示类型
     */
    @FieldMeta
    private int showType;

    /**
     * CP Token
     */
    @SecurityAnnotation(security = SecurityLevel.PRIVACY)
    @FieldMeta
    private String cpAccessToken;

    /**
     * 客户端ID
     */
    @FieldMeta
    private String clientId;

    private PageServiceRequest(RequestBuilder builder) {
        method = builder.method;
        showType = builder.showType;
        cpAccessToken = builder.cpAccessToken;
        clientId = builder.clientId;
    }

    /**
     * Setters may be called in any order and repeated, with the last value winning; showType stays
     * 0 when withShowType is not called.
     */
    public static final class RequestBuilder {
        private String method;
        private int showType;
        private String cpAccessToken;
        private String clientId;

        public PageServiceRequest.RequestBuilder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public PageServiceRequest build() {
            return new PageServiceRequest(this);
        }

        public PageServiceRequest.RequestBuilder withShowType(int showType) {
            this.showType = showType;
            return this;
        }

        public PageServiceRequest.RequestBuilder withCpAccessToken(String cpAccessToken) {
            this.cpAccessToken = cpAccessToken;
            return this;
        }

        public PageServiceRequest.RequestBuilder withMethod(String method) {
            this.method = method;
            return this;
        }
    }

    public String getClientId() {
        return clientId;
    }

    public String getCpAccessToken() {
        return cpAccessToken;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Empty counts the same as null. For example, a request with a method and token but no client
     * id returns true; showType is not checked, so a showType of 0 still passes.
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(getMethod()) || TextUtils.isEmpty(getCpAccessToken()) || TextUtils.isEmpty(getClientId());
    }

    public String getMethod() {
        return method;
    }
}
