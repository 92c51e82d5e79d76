/*
 * An immutable value giving the width and height of the video played by the view with the given
 * key.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * The size of the video a view (by its key) plays.
 */
public class VideoSizeEvent {
    public final String videoKey;

    public final int width;

    public final int height;

    public VideoSizeEvent(String videoKey, int width, int height) {
        this.videoKey = videoKey;
        this.width = width;
        this.height = height;
    }
}
