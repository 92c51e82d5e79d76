/*
 * Supplies the request settings that the layout request library asks for through
 * FLRequestConfigService. Server URL, app id, client version, service country and headers come
 * from a Builder, while the cache expiry, custom parameter, device info and page size are fixed in
 * their getters. createDefault fills the builder from the stored layout service URL, the app id in
 * PgsMomentCache and the current region. Each value is captured once, at that call, so later
 * changes to those sources do not reach an existing instance.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service;

import com.huawei.flrequest.api.FLRequestConfigService;
import com.huawei.flrequest.impl.bean.RequestBean;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.LocaleUtils;
import com.huawei.game.dev.gdp.android.sdk.support.PreferenceReader;

import java.util.Map;

public class PageConfig implements FLRequestConfigService {
    private String serverUrl;
    private Map<String, String> requestHeaders;
    private String appId;
    private String serviceCountry;
    private String clientVersion;

    /**
     * Only Builder.build reaches this private constructor, so every instance is made through the
     * builder.
     */
    private PageConfig(Builder builder) {
        serverUrl = builder.serverUrl;
        requestHeaders = builder.requestHeaders;
        appId = builder.appId;
        serviceCountry = builder.serviceCountry;
        clientVersion = builder.clientVersion;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static PageConfig createDefault() {
        String mLayoutUrl = PreferenceReader.getServiceUrl("LAYOUTSERVICE");
        return PageConfig.builder()
                .setServerUrl(mLayoutUrl)
                .setAppId(PgsMomentCache.getInstance().getAppId())
                .setClientVersion(String.valueOf(130001300))
                .setServiceCountry(LocaleUtils.getRegion()).build();
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public long getCacheExpireTime() {
        // Returns 0 whatever the builder held, since no builder setting affects it.
        return 0;
    }

    @Override
    public String getClientVersion() {
        return clientVersion;
    }

    @Override
    public String getCustomParam(RequestBean requestBean) {
        return "";
    }

    @Override
    public Map<String, String> getDeviceInfo() {
        return null;
    }

    @Override
    public int getPageSize() {
        // Fixed at 15. When this config is the service given to BaseRequest.buildFormBody, this
        // value is sent as the pageSize form field.
        return 15;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return requestHeaders;
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public String getServiceCountry() {
        return serviceCountry;
    }

    /**
     * Setters return this so calls can chain; any field left unset stays null in the built
     * PageConfig.
     */
    public final static class Builder {
        private String serverUrl;
        private Map<String, String> requestHeaders;
        private String appId;
        private String serviceCountry;
        private String clientVersion;


        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Each call makes a new PageConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        public PageConfig build() {
            return new PageConfig(this);
        }

        public Builder setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }


        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setServiceCountry(String serviceCountry) {
            this.serviceCountry = serviceCountry;
            return this;
        }
    }
}
