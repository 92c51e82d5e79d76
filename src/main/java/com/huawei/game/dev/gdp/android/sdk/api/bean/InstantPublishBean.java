/*
 * An immutable pair that PgsMoment.publish reads. It keeps the array reference it was given, so
 * changing the caller's array afterwards changes what is published.
 */
package com.huawei.game.dev.gdp.android.sdk.api.bean;

/**
 * Local image paths and text to publish as a moment.
 */
public class InstantPublishBean {
    private final String[] imgPaths;

    private final String content;

    public InstantPublishBean(String[] imgPaths, String content) {
        this.imgPaths = imgPaths;
        this.content = content;
    }

    public String[] getImgPaths() {
        return imgPaths;
    }

    public String getContent() {
        return content;
    }
}
