/*
 * Value object for the url, title, desc, icon and extra strings of a share. It is created only
 * through Builder, whose setters chain. Builder's build copies the current fields into a new
 * ShareInfo, which has no setters of its own.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public class ShareInfo {
    private String url;

    private String title;

    private String desc;

    private String icon;

    private String extra;

    /**
     * Copies each field once, so later builder changes do not reach this object.
     */
    private ShareInfo(ShareInfo.Builder builder) {
        this.url = builder.url;
        this.title = builder.title;
        this.icon = builder.icon;
        this.desc = builder.desc;
        this.extra = builder.extra;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public final static class Builder {
        private String url;

        private String title;

        private String icon;

        private String desc;

        private String extra;

        public ShareInfo.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several objects; unset fields stay null.
         */
        public ShareInfo build() {
            return new ShareInfo(this);
        }

        public ShareInfo.Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public ShareInfo.Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public ShareInfo.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareInfo.Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }
    }
}
