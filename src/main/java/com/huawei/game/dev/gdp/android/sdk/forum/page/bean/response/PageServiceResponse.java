/*
 * Immutable result of the page config request: the private constructor copies every value from
 * ResponseBuilder and only getters are exposed, so a response cannot change after build. In the
 * code here, PageServiceResUtil.parseResponse fills the builder from JSON.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.BaseResponse;

public class PageServiceResponse extends BaseResponse {
    /**
     * 返回码
     */
    @FieldMeta
    private int rtnCode;

    /**
     * 页面ID
     */
    @FieldMeta
    private String pageId;

    /**
     * 背景颜色
     */
    @FieldMeta
    private String bgColor;

    /**
     * 应用ID
     */
    @FieldMeta
    private String gcAppId;

    /**
     * 主题
     */
    @FieldMeta
    private String theme;

    /**
     * 背景图片URL
     */
    @FieldMeta
    private String bgFileUrl;

    /**
     * 论坛ID
     */
    @FieldMeta
    private String fid;

    private PageServiceResponse(ResponseBuilder builder) {
        rtnCode = builder.rtnCode;
        pageId = builder.pageId;
        bgColor = builder.bgColor;
        gcAppId = builder.gcAppId;
        theme = builder.theme;
        bgFileUrl = builder.bgFileUrl;
        fid = builder.fid;
    }

    /**
     * Strings that come through parseResponse are "" rather than null when the key is absent; a
     * builder filled elsewhere can leave them null.
     */
    public String getBgColor() {
        return bgColor;
    }

    public String getBgFileUrl() {
        return bgFileUrl;
    }

    public String getFid() {
        return fid;
    }

    public String getGcAppId() {
        return gcAppId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * This is 0 when the JSON had no rtnCode, since parseResponse reads it with optInt, so a 0
     * alone does not show that the field was present.
     */
    public int getRtnCode() {
        return rtnCode;
    }

    /**
     * Each with method overwrites one field and returns the same builder; fields never set stay
     * null, or 0 for rtnCode. A builder can be reused, and each build copies its current values.
     */
    public static final class ResponseBuilder {
        private int rtnCode;
        private String pageId;
        private String bgColor;
        private String gcAppId;
        private String theme;
        private String bgFileUrl;
        private String fid;

        public ResponseBuilder() {
        }

        public ResponseBuilder withRtnCode(int val) {
            rtnCode = val;
            return this;
        }

        public ResponseBuilder withBgColor(String val) {
            bgColor = val;
            return this;
        }

        public PageServiceResponse build() {
            return new PageServiceResponse(this);
        }

        public ResponseBuilder withBgFileUrl(String val) {
            bgFileUrl = val;
            return this;
        }

        public ResponseBuilder withFid(String val) {
            fid = val;
            return this;
        }

        public ResponseBuilder withGcAppId(String val) {
            gcAppId = val;
            return this;
        }

        public ResponseBuilder withPageId(String val) {
            pageId = val;
            return this;
        }

        public ResponseBuilder withTheme(String val) {
            theme = val;
            return this;
        }
    }
}
