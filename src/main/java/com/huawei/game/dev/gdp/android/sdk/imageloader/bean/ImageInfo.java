/*
 * Has no setters, so its values arrive through deserialization or reflection; fileId starts at -1
 * rather than 0, and that is what readers see when no id was set.
 */
package com.huawei.game.dev.gdp.android.sdk.imageloader.bean;

import java.io.Serializable;

/**
 * One image of a post: the full image, its thumbnail and its file id, as the server sends them.
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    private String thumbnailUrl;

    private long fileId = -1;

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getFileId() {
        return fileId;
    }
}
