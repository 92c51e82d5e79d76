package com.huawei.game.dev.gdp.android.sdk.imageloader.bean;

import java.io.Serializable;

/**
 * One image of a post: the full image and its thumbnail, as the server sends them.
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    private String thumbnailUrl;

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
