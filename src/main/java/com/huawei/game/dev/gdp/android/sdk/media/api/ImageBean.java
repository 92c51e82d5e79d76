/*
 * Mutable, Serializable carrier of two image URLs and a pixel size, so it can travel in an Intent
 * or Bundle; width and height read 0 until set.
 */
package com.huawei.game.dev.gdp.android.sdk.media.api;

import java.io.Serializable;

/**
 * An image of a post for the preview screen: full url, thumbnail url and size.
 */
public class ImageBean implements Serializable {
    /**
     * Fixed, so a stored copy still deserializes after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String imgUrl;

    private String thumbnail;

    private int width;

    private int height;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
